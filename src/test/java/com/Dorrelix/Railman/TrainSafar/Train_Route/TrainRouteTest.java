/*
 * Drives the route screens under Robolectric: the check screen that lists popular trains, filters
 * by typed text and starts Train_Route, and Train_Route itself, which shows a train's stops,
 * classes, running days and a bottom sheet. Tests build activities through small helpers that read
 * text views and started intents, and use StandInRule.await to wait for background work before
 * asserting. Some tests edit the TRAIN_ROUTE table directly, so a later open or refresh shows
 * whether the stored row or a fresh fetch was drawn. Host.failWith selects the failing answers
 * used in the error test.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.railway.DatabaseHelper;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Host;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class TrainRouteTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Name sent with number 12002 in each route intent and expected back in the header and in
     * started intents.
     */
    private static final String NAME = "Bhopal Shatabdi Express";

    /**
     * Opens the check screen the way a user does, by clicking routecheck on the home screen and
     * building Train_route_check from the intent that click started, so the home button's target
     * is checked too. The controller is returned so a test can drive the lifecycle later.
     */
    private ActivityController<Train_route_check> openCheck() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.routecheck).performClick();
        return Robolectric.buildActivity(Train_route_check.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /**
     * Builds Train_Route directly with the two extras the screen reads: "TRainO" for the number
     * and "trainname" for the name.
     */
    private static Train_Route openRoute(String number) {
        Intent intent = new Intent().putExtra("TRainO", number).putExtra("trainname", NAME);
        intent.setClassName("com.Dorrelix.Railman.TrainSafar", Train_Route.class.getName());
        return Robolectric.buildActivity(Train_Route.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads through the window's decor view, so any id in the activity's layout is found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out; the 1000 by 3000 layout
     * gives room for the first rows, so findViewByPosition can return them. A row outside that
     * area comes back null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Each call consumes one started intent, so clicks and checks must alternate one to one.
     */
    private static void assertOpens(Activity from, String number, String name) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(Train_Route.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("TRainO"));
        assertEquals(name, next.getStringExtra("trainname"));
    }

    @Test
    public void checkScreenListsFiltersAndOpens() {
        Train_route_check check = openCheck().get();
        RecyclerView popular = check.findViewById(R.id.popular_trains);
        // The popular list is filled asynchronously, so the assertions wait until an adapter is
        // set.
        StandInRule.await(() -> popular.getAdapter() != null);
        assertEquals(5, popular.getAdapter().getItemCount());
        View first = row(popular, 0);
        assertEquals("12952 - Mumbai Rajdhani Express", text(first, R.id.popular_train_name));
        assertEquals("NEW DELHI (NDLS) to MUMBAI CENTRAL (MMCT)", text(first, R.id.popular_train_route));
        // With no route visited yet, the recent list has no adapter at all, not an empty one.
        assertNull(((RecyclerView) check.findViewById(R.id.savetrain)).getAdapter());

        ((EditText) check.findViewById(R.id.trainno)).setText("shatabdi");
        ListView suggestions = check.findViewById(R.id.train_name_no_list);
        // "shatabdi" leaves exactly one suggestion, the 12002 train, and the popular block hides
        // while suggestions show.
        StandInRule.await(() -> suggestions.getCount() == 1);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.popu_and_off).getVisibility());
        suggestions.performItemClick(null, 0, 0);
        assertOpens(check, "12002", NAME);

        // The popular row laid out earlier still opens its own train after the search path has
        // been used.
        first.performClick();
        assertOpens(check, "12952", "Mumbai Rajdhani Express");
        check.findViewById(R.id.route_check_back_icon).performClick();
        assertTrue(check.isFinishing());
    }

    @Test
    public void routeFetchedStoredShownAndRefreshed() {
        Train_Route route = openRoute("12002");
        // Waiting on the header text means the fetch has finished and the screen is drawn.
        StandInRule.await(() -> text(route, R.id.trainfull).equals("12002 - " + NAME));
        assertEquals("4", text(route, R.id.number_of_stop));
        // 8 hrs 40 mins is 520 minutes, the value stored as "520" that the UPDATE below rewrites.
        assertEquals("8 hrs 40 mins", text(route, R.id.total_Duration));
        assertEquals("EC CC", text(route, R.id.classtext0));
        // Thursday is drawn in the highlight colour and Friday is not.
        assertEquals(Color.parseColor("#FF5F5F"), ((TextView) route.findViewById(R.id.thu)).getCurrentTextColor());
        assertTrue(Color.parseColor("#FF5F5F") != ((TextView) route.findViewById(R.id.fri)).getCurrentTextColor());
        ListView stops = route.findViewById(R.id.trainroutelist);
        assertEquals(4, stops.getCount());
        // Expected cells for stops 0, 1 and 3. The first stop has no arrival and the last has no
        // departure, so those cells read Journey Start and Journey End, with "--" as the wait.
        String[][] rows = {{"Journey Start", "DEP.06:00", "--", "0 km", "#1"},
                {"ARR.07:50", "DEP.07:55", "05m", "195 km", "#1"}, {"ARR.14:40", "Journey End", "--", "702 km", "#1"}};
        int[] ids = {R.id.stationstart, R.id.stationend, R.id.waittime, R.id.distent, R.id.day};
        for (int r = 0; r < rows.length; r++) {
            // Expectation row 2 maps to position 3, the last of the four stops, so stop 2 is
            // skipped.
            View v = stops.getAdapter().getView(r == 2 ? 3 : r, null, stops);
            for (int i = 0; i < ids.length; i++) {
                assertEquals(rows[r][i], text(v, ids[i]));
            }
        }
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(route.findViewById(R.id.bottom_sheet));
        // The sheet expands after a delay; idling the main looper for one second lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        route.findViewById(R.id.opencolabe1).performClick();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(View.GONE, route.findViewById(R.id.done_background).getVisibility());

        // A later visit draws the stored row (changed here to 45 minutes) without asking the service.
        SQLiteDatabase db = new DatabaseHelper(route).getWritableDatabase();
        // The quotes limit the match to the JSON value "520"; 45 minutes then formats as "45
        // mins", with no hours part.
        db.execSQL("UPDATE TRAIN_ROUTE SET TRAIN_DATA = replace(TRAIN_DATA, '\"520\"', '\"45\"')");
        Train_Route again = openRoute("12002");
        assertEquals("45 mins", text(again, R.id.total_Duration));
        assertEquals(4, ((ListView) again.findViewById(R.id.trainroutelist)).getCount());

        // Refresh fetches again. The duration returns to 8 hrs 40 mins, an "update" toast appears,
        // and the count below finds one stored row holding "520" again.
        shadowOf(again).clickMenuItem(R.id.action_refresh);
        StandInRule.await(() -> text(again, R.id.total_Duration).equals("8 hrs 40 mins"));
        assertEquals("update", ShadowToast.getTextOfLatestToast());
        assertEquals(4, ((ListView) again.findViewById(R.id.trainroutelist)).getCount());
        assertEquals(1, android.database.DatabaseUtils.longForQuery(db,
                "SELECT count(*) FROM TRAIN_ROUTE WHERE TRAIN_DATA LIKE '%\"520\"%'", null));
    }

    @Test
    public void unknownTrainShowsMessageAndCloses() {
        // The screen toasts "Train not found" for this number and finishes itself.
        Train_Route route = openRoute("99999");
        StandInRule.await(route::isFinishing);
        assertEquals("Train not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitedRouteIsListedOnReturnAndOpens() {
        ActivityController<Train_route_check> controller = openCheck();
        Train_route_check check = controller.get();
        // The check screen is stopped while a route is opened and restarted afterwards, as when
        // the user comes back; the recent list shows the visit only after restart and resume.
        controller.pause().stop();
        Train_Route route = openRoute("12002");
        StandInRule.await(() -> text(route, R.id.trainfull).equals("12002 - " + NAME));
        controller.restart().resume();
        RecyclerView saved = check.findViewById(R.id.savetrain);
        // Two items: the "Recently Searched Trains" header row and the visited train.
        assertEquals(2, saved.getAdapter().getItemCount());
        assertEquals("Recently Searched Trains", ((TextView) row(saved, 0)).getText().toString());
        View train = row(saved, 1);
        assertEquals("12002 - " + NAME, text(train, R.id.train_name));
        // Origin and destination names come from the route's first and last stops.
        assertEquals("NEW DELHI", text(train, R.id.origin_city));
        assertEquals("BHOPAL JN", text(train, R.id.dest_name));
        train.performClick();
        assertOpens(check, "12002", NAME);
    }

    @Test
    public void failedOrUnreadableRouteEndsTheWaitWithTheFailure() {
        // An error status, then a body that is no JSON: the first fetch closes the screen.
        for (int status : new int[]{500, 200}) {
            Host.failWith(status);
            // The toast is reset on every pass so the assertion sees only this pass's message.
            ShadowToast.reset();
            Train_Route route = openRoute("12002");
            StandInRule.await(route::isFinishing);
            // The progress dialog must already be dismissed when the screen finishes after a
            // failure.
            assertFalse(route.progressDialog.isShowing());
            assertEquals("somethinn wrong", ShadowToast.getTextOfLatestToast());
        }
        // failWith(0) comes before an open that loads normally, so a route is stored and shown
        // before the refresh failures.
        Host.failWith(0);
        Train_Route route = openRoute("12002");
        StandInRule.await(() -> !route.progressDialog.isShowing());
        // A refresh that fails the same ways says so and keeps the route.
        for (int status : new int[]{500, 200}) {
            Host.failWith(status);
            ShadowToast.reset();
            shadowOf(route).clickMenuItem(R.id.action_refresh);
            // Any toast will do as the signal here, because a failed refresh leaves the screen
            // running.
            StandInRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("somethinn wrong", ShadowToast.getTextOfLatestToast());
            assertFalse(route.isFinishing());
        }
        // A stored route without its fields ends the wait too.
        new DatabaseHelper(route).getWritableDatabase().execSQL("UPDATE TRAIN_ROUTE SET TRAIN_DATA = '{}'");
        ShadowToast.reset();
        // No await is needed: the dialog is already closed when setup returns, so reading the
        // stored '{}' and failing happens while the screen is created.
        assertFalse(openRoute("12002").progressDialog.isShowing());
        assertEquals("somethinn wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectedBeforeAnySelection() {
        // onConnectionChanged(true) is called with nothing typed or picked, which gives the
        // selection prompt.
        openCheck().get().onConnectionChanged(true);
        assertEquals("Please Select a Valid Train No or Name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingWithoutAStoredTrainList() {
        // Clearing the Train_Details preferences removes the stored train list; typing must still
        // show the suggestion list.
        Robolectric.setupActivity(MainActivity.class).getSharedPreferences("Train_Details", 0).edit().clear().commit();
        Train_route_check check = Robolectric.setupActivity(Train_route_check.class);
        ((EditText) check.findViewById(R.id.trainno)).setText("12002");
        assertEquals(View.VISIBLE, check.findViewById(R.id.train_name_no_list).getVisibility());
    }
}
