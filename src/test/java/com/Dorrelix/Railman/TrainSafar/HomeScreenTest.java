/*
 * Covers MainActivity's home screen. The tests cover the trains-between search with its date
 * shortcuts, station picks and date picker, blog paging, and the update prompt driven by the
 * UPDATE_URL database value. They also cover how long that value's listener lives, a failed blog
 * load and connectivity broadcasts. Station picks build Station_search from the started intent and
 * hand its result back with receiveResult. Host.failWith switches the served replies to an error
 * status and back.
 */
package com.Dorrelix.Railman.TrainSafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.Train_Between.Train_BT_Show;
import com.Dorrelix.Railman.TrainSafar.Train_Route.Train_route_check;
import com.Dorrelix.Railman.TrainSafar.Utils.Station_search;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.railway.UpdateDialogFragment;
import standin.Host;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private static final String INVALID = "Please Select a Valid Station Name or Code";

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String fmt(String pattern, Calendar day) {
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    private static View row(RecyclerView list, int position) {
        // Creates and binds a fresh holder of view type 0 instead of reading laid-out children, so
        // a row can be read without a layout pass. The click test shows the bound row's listener
        // still works.
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(h, position);
        return h.itemView;
    }

    private static String line(ViewGroup rows, int i) {
        return ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    /**
     * The row click must request Station_search with the given code extra, "1" for from and "2"
     * for to. The typed text is searched and the first match clicked. The search screen's result
     * code and intent then go back to home as the answer to that same request.
     */
    private static void pick(MainActivity home, int row, String code, String typed) {
        home.findViewById(row).performClick();
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(code, asked.getStringExtra("code"));
        Station_search search = Robolectric.buildActivity(Station_search.class, asked).setup().get();
        ((EditText) search.findViewById(R.id.station_search_input)).setText(typed);
        ((ListView) search.findViewById(R.id.station_search_list)).performItemClick(null, 0, 0);
        shadowOf(home).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /**
     * A refused search toasts INVALID and starts no activity.
     */
    private static void searchRefused(MainActivity home) {
        home.findViewById(R.id.trainserch1).performClick();
        assertEquals(INVALID, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchFromHomeListsTrainsBetweenStations() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        View v = home.getWindow().getDecorView();
        Calendar day = Calendar.getInstance();
        assertEquals(fmt("dd MMM, yyyy", day), text(v, R.id.home_bt_date));
        // day accumulates, so the first radio shows tomorrow and the second shows the day after.
        for (int radio : new int[]{R.id.radio01, R.id.radio11}) {
            home.findViewById(radio).performClick();
            day.add(Calendar.DATE, 1);
            assertEquals(fmt("dd MMM, yyyy", day), text(v, R.id.home_bt_date));
        }
        // The search is refused first with no stations, then with only a from station.
        searchRefused(home);
        pick(home, R.id.home_bt_from_st, "1", "mumbai");
        assertEquals("MUMBAI CENTRAL - MMCT", text(v, R.id.st_from));
        searchRefused(home);
        // Picking "mmct" as the destination gives the same station as the origin, and the search
        // is still refused.
        pick(home, R.id.home_bt_to_st, "2", "mmct");
        searchRefused(home);
        pick(home, R.id.home_bt_to_st, "2", "Delhi");
        // The swap button exchanges from and to, which makes New Delhi the origin.
        home.findViewById(R.id.imagerout).performClick();
        assertEquals("NEW DELHI - NDLS MUMBAI CENTRAL - MMCT", text(v, R.id.st_from) + " " + text(v, R.id.st_to));

        home.findViewById(R.id.dateof1).performClick();
        ShadowLooper.idleMainLooper();
        // The date picker is the fragment tagged jai, and its range runs from today to four months
        // ahead.
        DatePickerDialog picker = (DatePickerDialog) home.getFragmentManager().findFragmentByTag("jai");
        Calendar today = Calendar.getInstance(), max = Calendar.getInstance();
        max.add(Calendar.MONTH, 4);
        assertEquals(fmt("dd-MM-yyyy", today), fmt("dd-MM-yyyy", picker.getMinDate()));
        assertEquals(fmt("dd-MM-yyyy", max), fmt("dd-MM-yyyy", picker.getMaxDate()));
        day.add(Calendar.DATE, 10);
        // day is now twelve days out: two from the radios plus ten here. Confirming it sets the
        // label and clears the radio group, and -1 means no shortcut is checked.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals(fmt("dd MMM, yyyy", day), text(v, R.id.home_bt_date));
        assertEquals(-1, ((RadioGroup) home.findViewById(R.id.radiogroup1)).getCheckedRadioButtonId());

        home.findViewById(R.id.trainserch1).performClick();
        Intent show = shadowOf(home).getNextStartedActivity();
        assertEquals(Train_BT_Show.class.getName(), show.getComponent().getClassName());
        // The from, to and date extras carry the swapped stations and the picked date in
        // dd-MM-yyyy.
        assertEquals("NEW DELHI - NDLS|MUMBAI CENTRAL - MMCT|" + fmt("dd-MM-yyyy", day),
                show.getStringExtra("from") + "|" + show.getStringExtra("to") + "|" + show.getStringExtra("date"));
        RecyclerView list = Robolectric.buildActivity(Train_BT_Show.class, show).setup().get().findViewById(R.id.trainbtshow);
        StandInRule.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Both trains appear, each number with a leading #.
        assertEquals("#12904 #12952", text(row(list, 0), R.id.train_number) + " " + text(row(list, 1), R.id.train_number));
    }

    @Test
    public void blogPostsPageUntilTheLast() throws InterruptedException {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        RecyclerView blogs = home.findViewById(R.id.BlogsList);
        // The first page holds two posts, and each later loadBlogPosts call appends the next page:
        // two posts, then one.
        StandInRule.await(() -> blogs.getAdapter().getItemCount() == 2);
        View first = row(blogs, 0);
        assertEquals("Checking your PNR before the chart 2024-05-20", text(first, R.id.blog_title) + " " + text(first, R.id.blog_date));
        first.performClick();
        assertEquals("https://blog.example/2024/05/pnr-before-chart.html", shadowOf(home).getNextStartedActivity().getDataString());
        home.loadBlogPosts();
        StandInRule.await(() -> blogs.getAdapter().getItemCount() == 4);
        home.loadBlogPosts();
        StandInRule.await(() -> blogs.getAdapter().getItemCount() == 5);
        assertEquals("Coach positions at the platform", text(row(blogs, 4), R.id.blog_title));
        // After the fifth post a further call must add nothing. There is no change to wait for, so
        // the loop idles and sleeps about a second before the count is read.
        home.loadBlogPosts();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(5, blogs.getAdapter().getItemCount());
    }

    @Test
    public void updatePromptOnlyForAnotherVersion() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        StandInRule.await(() -> ((RecyclerView) home.findViewById(R.id.BlogsList)).getAdapter().getItemCount() == 2);
        // The seeded UPDATE_URL is the 3.8 file: its answer is logged under "nhi", and no prompt shows.
        StandInRule.await(() -> !ShadowLog.getLogsForTag("nhi").isEmpty());
        assertNull(home.getFragmentManager().findFragmentByTag("kali"));
        // Writing a new URL fires the UPDATE_URL listener. That file names another version, so the
        // UpdateDialogFragment tagged kali must open.
        FirebaseDatabase.getInstance().getReference("UPDATE_URL").setValue("https://updates.example/trainsafar/version-next.json");
        StandInRule.await(() -> home.getFragmentManager().findFragmentByTag("kali") != null);
        // Idling lets the dialog inflate its view before its title text is read.
        ShadowLooper.idleMainLooper();
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof UpdateDialogFragment) {
                assertEquals("New version available v3.9", text(f.getView(), R.id.jj));
            }
        }
        UpdateDialogFragment prompt = (UpdateDialogFragment) home.getFragmentManager().findFragmentByTag("kali");
        ViewGroup rows = prompt.getView().findViewById(R.id.textadd);
        // The textadd box holds one row per listed change, two here, and each row's first child is
        // its text.
        assertEquals("2 Faster search|Saved routes", rows.getChildCount() + " " + line(rows, 0) + "|" + line(rows, 1));
        // Update opens the app link with ACTION_VIEW, and Hide dismisses the dialog.
        prompt.getView().findViewById(R.id.update).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://updates.example/trainsafar/app", open.getAction() + " " + open.getDataString());
        prompt.getView().findViewById(R.id.hide).performClick();
        assertFalse(prompt.getDialog().isShowing());
    }

    /**
     * Every firing of the UPDATE_URL listener logs under NAHI. Counting those logs after idling
     * queued callbacks shows how many listeners heard a write.
     */
    private static int urlFirings() {
        ShadowLooper.idleMainLooper();
        return ShadowLog.getLogsForTag("NAHI").size();
    }

    @Test
    public void oneUpdateUrlListenerUntilTheScreenIsDestroyed() {
        DatabaseReference url = FirebaseDatabase.getInstance().getReference("UPDATE_URL");
        int seen = urlFirings();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up the screen adds exactly one firing: the new listener's first read of the
        // value.
        assertEquals(1, urlFirings() - seen);
        seen = urlFirings();
        url.setValue("https://updates.example/a");
        // alive counts the firings for one write while the screen lives, which may include screens
        // from earlier tests. After destroy, the same kind of write must fire exactly one fewer,
        // which shows this screen's listener was removed.
        int alive = urlFirings() - seen;
        home.pause().stop().destroy();
        seen = urlFirings();
        url.setValue("https://updates.example/b");
        assertEquals(alive - 1, urlFirings() - seen);
    }

    @Test
    public void blogErrorStatusAddsNoPostsAndLaterPagesStillLoad() throws InterruptedException {
        // Every reply fails with status 500, so the first blog page adds nothing. There is nothing
        // to wait for, so the loop gives the load about a second.
        Host.failWith(500);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        RecyclerView blogs = home.findViewById(R.id.BlogsList);
        assertEquals(0, blogs.getAdapter().getItemCount());
        // failWith(0) restores normal replies, and the next call must still load two posts,
        // showing the failure left paging usable.
        Host.failWith(0);
        home.loadBlogPosts();
        StandInRule.await(() -> blogs.getAdapter().getItemCount() == 2);
    }

    @Test
    public void connectivityChangeReachesTheListenerInFront() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, setup toasts the no-internet text and loads no posts.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Sorry! Not connected to internet", ShadowToast.getTextOfLatestToast());
        RecyclerView blogs = home.findViewById(R.id.BlogsList);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the network and broadcasting CONNECTIVITY_ACTION makes home load its posts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandInRule.await(() -> blogs.getAdapter().getItemCount() == 2);
        // With Train_route_check in front, the same broadcast reaches that screen's listener,
        // which shows its own validation toast.
        Robolectric.setupActivity(Train_route_check.class);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandInRule.await(() -> "Please Select a Valid Train No or Name".equals(ShadowToast.getTextOfLatestToast()));
    }
}
