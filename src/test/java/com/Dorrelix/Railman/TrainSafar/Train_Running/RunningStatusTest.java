/*
 * Exercises the running-status flow. Train_Running searches, lists popular and recent trains, and
 * records each selection in RECENT_SEARCH_TRAIN; Train_Runn_status shows a chosen day's stops, the
 * current and next station, delays and a progress bar. Helpers flatten a view tree into
 * pipe-joined text so a whole row compares as one string, compute dates relative to today, and
 * wait through StandInRule.await until the status list's adapter is replaced after a fetch. Tests
 * drive the lifecycle, spinner picks, toolbar and refresh clicks, connectivity and locale, then
 * check what is stored, opened and shown.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.railway.DatabaseHelper;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import standin.Host;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class RunningStatusTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Name paired with train 12904 throughout.
     */
    static final String GTM = "Golden Temple Mail";

    /**
     * Depth-first walk that puts a '|' before each TextView's text, so a row reads "|a|b|c".
     * Splitting on '|' leaves an empty first element, which is why the field indexes below start
     * at 1. Views that are neither text nor groups add nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView) return "|" + ((TextView) v).getText();
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Date a given number of days before today, formatted in the default locale with the given
     * pattern; 0 gives today and 4 gives four days ago.
     */
    static String day(int before, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -before);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    static void opens(Activity from, String number, String name) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(Train_Runn_status.class.getName(), i.getComponent().getClassName());
        assertEquals(number, i.getStringExtra("TRainO"));
        assertEquals(name, i.getStringExtra("trainname"));
    }

    /**
     * Counts every stored recent row and closes the cursor before returning.
     */
    static int recentRows(Activity a) {
        Cursor c = new DatabaseHelper(a).getReadableDatabase().rawQuery("SELECT * FROM RECENT_SEARCH_TRAIN", null);
        int n = c.getCount();
        c.close();
        return n;
    }

    static Train_Runn_status open(String number, String name) {
        Intent i = new Intent().putExtra("TRainO", number).putExtra("trainname", name);
        Train_Runn_status s = Robolectric.buildActivity(Train_Runn_status.class, i).setup().get();
        // The status list gets an adapter only after the day's data arrives, so callers receive a
        // drawn screen.
        StandInRule.await(() -> ((ListView) s.findViewById(R.id.runngingsta)).getAdapter() != null);
        return s;
    }

    /**
     * Waits until a new adapter replaces the old one or a toast appears. The toast case covers
     * days without a run, where no new list comes.
     */
    static void pick(Train_Runn_status s, int position) {
        ListView list = s.findViewById(R.id.runngingsta);
        Adapter before = list.getAdapter();
        ((Spinner) s.findViewById(R.id.date_spinner)).setSelection(position);
        StandInRule.await(() -> list.getAdapter() != before || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Binds a fresh row view from the adapter instead of reading attached children, so rows off
     * screen can be checked too.
     */
    static View row(Train_Runn_status s, int position) {
        ListView list = s.findViewById(R.id.runngingsta);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void searchPopularAndRecentOpenTheStatus() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.runningcheck).performClick();
        ActivityController<Train_Running> c = Robolectric.buildActivity(Train_Running.class, shadowOf(home).getNextStartedActivity()).setup();
        Train_Running run = c.get();
        RecyclerView popular = run.findViewById(R.id.popular_trains), recent = run.findViewById(R.id.savetrain);
        // Popular rows arrive in the background; waiting for at least one attached row comes
        // before reading it.
        StandInRule.await(() -> popular.getChildCount() > 0);
        assertEquals("|12952 - Mumbai Rajdhani Express|NEW DELHI (NDLS) to MUMBAI CENTRAL (MMCT)", texts(popular.getChildAt(0)));
        assertNull(recent.getAdapter());

        EditText box = run.findViewById(R.id.running_trainno);
        ListView names = run.findViewById(R.id.train_name_no_list);
        box.setText("golden");
        StandInRule.await(() -> names.getCount() == 1);
        assertEquals(View.GONE, run.findViewById(R.id.popu_and_off).getVisibility());
        assertEquals("12904 - " + GTM, names.getItemAtPosition(0).toString());
        // Picking the same suggestion twice opens the status twice, but recentRows shows only one
        // stored row.
        names.performItemClick(null, 0, 0);
        opens(run, "12904", GTM);
        names.performItemClick(null, 0, 0);
        opens(run, "12904", GTM);
        assertEquals(1, recentRows(run));

        box.setText("");
        // The box is emptied first and the whole lifecycle is cycled; the recent list then shows
        // the stored train, and the popular block is visible again.
        c.pause().stop().restart().start().resume();
        StandInRule.await(() -> recent.getChildCount() == 1);
        assertEquals(View.VISIBLE, run.findViewById(R.id.popu_and_off).getVisibility());
        assertEquals("|12904|" + GTM, texts(recent.getChildAt(0)));
        recent.getChildAt(0).performClick();
        opens(run, "12904", GTM);
        // Opening a popular train also stores it, so the table grows to two rows.
        popular.getChildAt(0).performClick();
        opens(run, "12952", "Mumbai Rajdhani Express");
        assertEquals(2, recentRows(run));
    }

    @Test
    public void statusOfTheDayWithNextStationAndRefresh() {
        Train_Runn_status s = open("12904", GTM);
        assertEquals("12904 - " + GTM, text(s, R.id.trainfull));
        Spinner dates = s.findViewById(R.id.date_spinner);
        // Five dates, from today at position 0 back to four days ago at position 4.
        assertEquals(5, dates.getCount());
        assertEquals(day(4, "dd-MMM-yyyy"), dates.getItemAtPosition(4));
        assertEquals(day(0, "dd-MMM-yyyy"), text(s, R.id.date_txt));
        // Fields 3 to 6 are two time pairs. The second pair is the first shifted by the delay
        // (13:05 plus 1 h 30 m is 14:35), and each pair is 10 minutes apart, matching the 10m halt
        // in field 10. Field 8 is the distance.
        assertEquals("|KOTA JN|KOTA|13:05|13:15|14:35|14:45|1 h 30 m delay|465km|#1|10m", texts(row(s, 1)));
        assertEquals("#2", ((TextView) row(s, 4).findViewById(R.id.day)).getText());
        assertEquals("07:20(Today)", text(s, R.id.arrv));
        assertEquals("06:40(Tomorrow)", text(s, R.id.depo));
        // The regex accepts both wordings, because the age of the stamp depends on the current
        // clock.
        assertTrue(text(s, R.id.update_status).matches("Updated (a second|\\d+m) ago"));

        // Today's run never reaches the end today: the next stop is the station after the current one.
        int cur = 0;
        while (row(s, cur).findViewById(R.id.arrival_circle).getVisibility() != View.VISIBLE) cur++;
        View here = row(s, cur), next = row(s, cur + 1);
        int km = Integer.parseInt(texts(here).split("\\|")[8].replace("km", ""));
        String[] n = texts(next).split("\\|");
        assertTrue(text(s, R.id.possinsan).matches("(Departed|Arrival) from " + texts(here).split("\\|")[1]));
        assertEquals(n[1], text(s, R.id.nextSTN));
        assertEquals(n[5], text(s, R.id.nextSTN_time));
        assertEquals("1 h 30 m delay", text(s, R.id.delay_update));
        // Distance left is the next row's km minus the current row's km; for example, 465 km now
        // and 600 km next gives "135 km left".
        assertEquals((Integer.parseInt(n[8].replace("km", "")) - km) + " km left", text(s, R.id.nextSTN_distent));
        assertEquals(n[10].equals("0m") ? "No Halt" : n[10] + " Halt", text(s, R.id.wait_time));
        // Progress is a whole percent of 1386 km, truncated; at 465 km that is 46500 / 1386 = 33.
        assertEquals(km * 100 / 1386, ((SeekBar) s.findViewById(R.id.seekBar)).getProgress());

        ListView list = s.findViewById(R.id.runngingsta);
        Adapter before = list.getAdapter();
        View refresh = s.findViewById(R.id.update_running);
        // The refresh button animates while fetching, and the animation is cleared once the new
        // adapter arrives.
        refresh.performClick();
        assertNotNull(refresh.getAnimation());
        StandInRule.await(() -> list.getAdapter() != before);
        assertNull(refresh.getAnimation());
    }

    @Test
    public void earlierDaysAndTheLastStation() {
        Train_Runn_status s = open("12904", GTM);
        // Position 1 is yesterday's run, so the words shift by a day: arrival Yesterday, departure
        // Today.
        pick(s, 1);
        assertEquals("45min", ((TextView) row(s, 2).findViewById(R.id.delaytime)).getText());
        assertEquals("07:20(Yesterday)", text(s, R.id.arrv));
        assertEquals("05:55(Today)", text(s, R.id.depo));

        // Four days back is beyond the relative words, so the labels use weekday and date. That
        // run is complete, so the last station fills both the position and the next-station
        // fields, and progress reaches 100.
        pick(s, 4);
        assertEquals("07:20(" + day(4, "EEE, dd-MMM") + ")", text(s, R.id.arrv));
        assertEquals("05:25(" + day(3, "EEE, dd-MMM") + ")", text(s, R.id.depo));
        assertEquals("Arrival from MUMBAI CENTRAL", text(s, R.id.possinsan));
        assertEquals(100, ((SeekBar) s.findViewById(R.id.seekBar)).getProgress());
        assertEquals("Destination Station", text(s, R.id.textView11));
        assertEquals("MUMBAI CENTRAL", text(s, R.id.nextSTN));
        assertEquals("05:25", text(s, R.id.nextSTN_time));
        assertEquals("15min", text(s, R.id.delay_update));
        // At the destination there is no distance left to show, so the field is empty.
        assertEquals("", text(s, R.id.nextSTN_distent));
        assertEquals("No Halt", text(s, R.id.wait_time));
    }

    @Test
    public void rightTimeThenADayWithoutRun() {
        Train_Runn_status s = open("12952", "Mumbai Rajdhani Express");
        // On day 1, 12952 runs on time both at row 3 and overall, and no popup is shown.
        pick(s, 1);
        assertEquals("Right Time", ((TextView) row(s, 3).findViewById(R.id.delaytime)).getText());
        assertEquals("Right Time", text(s, R.id.delay_update));
        assertNull(shadowOf(s.getApplication()).getLatestPopupWindow());
        // Day 2 has no run: a toast, a popup window, and the bottom sheet hidden as INVISIBLE.
        pick(s, 2);
        assertEquals("Train not started on this date", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(s.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(View.INVISIBLE, s.findViewById(R.id.bottom_sheet).getVisibility());
    }

    @Test
    public void aNumberInsideStoredOnesIsStoredAndOpenedOnce() {
        Train_Running run = Robolectric.buildActivity(Train_Running.class).setup().get();
        // Two full numbers are stored first, and the empty loop drains the intents they started.
        run.selectTrain("12904 - " + GTM);
        run.selectTrain("12952 - Mumbai Rajdhani Express");
        while (shadowOf(run).getNextStartedActivity() != null) ;
        ConnectivityManager cm = run.getSystemService(ConnectivityManager.class);
        // "129" and "12" are prefixes of the stored numbers. Each must still be stored as its own
        // row, four in all, and start exactly one activity.
        for (String number : new String[]{"129", "12"}) {
            run.selectTrain(number + " - Test");
            opens(run, number, "Test");
            assertNull(shadowOf(run).getNextStartedActivity());
            // the second pass is on Wi-Fi
            shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(false);
            shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(true);
        }
        assertEquals(4, recentRows(run));
    }

    @Test
    public void typingWithoutAStoredTrainList() {
        // Built without opening the home screen first; typing must still show the suggestion list.
        Train_Running run = Robolectric.buildActivity(Train_Running.class).setup().get();
        ((EditText) run.findViewById(R.id.running_trainno)).setText("golden");
        assertEquals(View.VISIBLE, run.findViewById(R.id.train_name_no_list).getVisibility());
    }

    @Test
    public void toolbarBackStopsTheUpdatedTick() {
        Train_Runn_status s = open("12904", GTM);
        Toolbar bar = s.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which includes its navigation button.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(s.isFinishing());
        TextView label = s.findViewById(R.id.update_status);
        // The label is cleared after finishing; it stays empty through two seconds of idling, so
        // no tick rewrites it.
        label.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", label.getText().toString());
    }

    @Test
    public void unreadableAnswerEndsTheWaitAndTheSpin() {
        Train_Runn_status s = open("12904", GTM);
        // The screen first loads normally; then the refresh gets a 200 answer that cannot be read,
        // and both the dialog and the spin must end.
        Host.failWith(200);
        View refresh = s.findViewById(R.id.update_running);
        refresh.performClick();
        StandInRule.await(() -> !s.loadingDialog.isShowing());
        assertNull(refresh.getAnimation());
    }

    @Test
    public void anotherDeviceLanguage() {
        Train_Runn_status s = open("12904", GTM);
        TextView label = s.findViewById(R.id.update_status);
        // Only the FORMAT category is changed, and finally restores it so later tests keep the
        // original locale.
        Locale was = Locale.getDefault(Locale.Category.FORMAT);
        try {
            // Hindi formats dates differently from English, which tests that parsing and requests
            // ignore the device's formatting locale.
            Locale.setDefault(Locale.Category.FORMAT, new Locale("hi"));
            // The tick still reads the service's English stamp ...
            label.setText("");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(label.getText().toString().startsWith("Updated"));
            // ... and the date asked for is in English, as the service reads it.
            open("12904", GTM);
        } finally {
            Locale.setDefault(Locale.Category.FORMAT, was);
        }
    }
}
