/*
 * Drives the Cancel_train screen under Robolectric, using data served through StandInRule. The
 * first test reaches the screen from the home card and checks the two listed rows, the search
 * filter and the route link. The second swaps the exceptional-trains entry through reflection to
 * reach the empty reply and the error reply. The third destroys the screen while its background
 * load is still held back.
 */
package com.Dorrelix.Railman.TrainSafar.Cancel_Train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.Dorrelix.Railman.TrainSafar.Train_Route.Train_Route;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.Host;
import standin.Routes;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class Cancel_trainTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Joins the five texts of the row at adapter position i with '|' and drops the leading bar, so
     * a row reads like "12904|Golden Temple Mail|...|date". findViewHolderForAdapterPosition gives
     * null for a position that is not laid out, so callers must first wait for the children to
     * exist.
     */
    private static String row(RecyclerView list, int i) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.cancel_train_no, R.id.cancel_train_name, R.id.cancel_from, R.id.cancel_to, R.id.date_string}) {
            sb.append('|').append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText());
        }
        return sb.substring(1);
    }

    @Test
    public void listsFiltersAndOpensExceptionalTrains() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.coachcheck).performClick();
        // The screen is built from the intent that the coachcheck card started, so the test covers
        // the path from the home screen rather than a bare launch.
        Cancel_train screen = Robolectric.buildActivity(Cancel_train.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The progress dialog is captured before the list arrives, so it can be checked as hidden
        // after the route click.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please wait ...", shadowOf(wait).getMessage().toString());
        RecyclerView list = screen.findViewById(R.id.diverted_list);
        // Waits for two laid-out children as well as the adapter, because row() reads view holders
        // and not just adapter data.
        StandInRule.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Each row shows today's date in dd-MMM-yyyy with the default locale, so the expected text
        // is built the same way at run time.
        String date = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
        assertEquals("12904|Golden Temple Mail|NEW DELHI - NDLS|MUMBAI CENTRAL - MMCT|" + date, row(list, 0));
        assertEquals("12951|Mumbai Rajdhani Express|MUMBAI CENTRAL - MMCT|NEW DELHI - NDLS|" + date, row(list, 1));
        EditText search = screen.findViewById(R.id.diveted_search);
        // The padding and the case differ from the train name, and the filter still keeps exactly
        // the one matching row.
        search.setText(" GOLDEN ");
        StandInRule.await(() -> list.getAdapter().getItemCount() == 1);
        // A number prefix: "1295" matches 12951 but not 12904.
        search.setText("1295");
        StandInRule.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertTrue(row(list, 0).startsWith("12951|"));
        search.setText("");
        StandInRule.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // The route button of row 1 must open Train_Route with that row's number and name in the
        // TRainO and trainname extras.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cancel_train_route).performClick();
        assertFalse(wait.isShowing());
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(Train_Route.class.getName(), route.getComponent().getClassName());
        assertEquals("12951", route.getStringExtra("TRainO"));
        assertEquals("Mumbai Rajdhani Express", route.getStringExtra("trainname"));
    }

    @Test
    public void alertReplyToastsAndServerErrorCloses() throws Exception {
        // Reaches the served data through the private static Host.routes field and its Routes.data
        // field, so the EC array can be replaced in place.
        Field routes = Host.class.getDeclaredField("routes"), data = Routes.class.getDeclaredField("data");
        routes.setAccessible(true);
        data.setAccessible(true);
        JSONObject exceptional = ((JSONObject) data.get(routes.get(null))).getJSONObject("exceptional");
        Object ec = exceptional.get("EC");
        // The data sits in a static field that later tests share, so the finally block puts the
        // original EC value back.
        try {
            // An empty EC array gives the no-trains toast once the dialog closes.
            exceptional.put("EC", new JSONArray());
            Robolectric.buildActivity(Cancel_train.class).setup();
            StandInRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("No exceptional trains today", ShadowToast.getTextOfLatestToast());
            // An array whose only entry is "00000" makes the screen toast the server-busy text and
            // finish.
            exceptional.put("EC", new JSONArray().put("00000"));
            Cancel_train busy = Robolectric.buildActivity(Cancel_train.class).setup().get();
            StandInRule.await(busy::isFinishing);
            assertEquals("Server Busy please try after sometime", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            exceptional.put("EC", ec);
        }
    }

    @Test
    public void leavingBeforeTheListArrivesDoesNotCrash() throws Exception {
        // The pool's single worker blocks on the latch. Once the pool becomes the AsyncTask
        // executor, the screen's load queues behind that worker and cannot run until the latch
        // opens.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        CountDownLatch left = new CountDownLatch(1);
        pool.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        ShadowPausedAsyncTask.overrideExecutor(pool);
        // The activity runs its whole lifecycle through destroy while its load is still queued.
        Robolectric.buildActivity(Cancel_train.class).setup().pause().stop().destroy();
        // Opening the latch lets the queued load run after the screen is gone. The pool must drain
        // within 20 seconds, and the final idle delivers any posted result, so a crash there fails
        // the test.
        left.countDown();
        pool.shutdown();
        assertTrue(pool.awaitTermination(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
