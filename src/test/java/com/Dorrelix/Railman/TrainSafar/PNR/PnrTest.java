/*
 * Tests the PNR flow. PNR_check takes a number and asks for a captcha in an AlertDialog. It then
 * stores the answer in the PNR_V2 table through DatabaseHelper and opens PNR_St with the answer in
 * PNR_DATA. PNR_St can also open from a stored number in the PNR extra or from raw JSON. Its
 * refresh button repeats the captcha round and may rewrite the stored row.
 */
package com.Dorrelix.Railman.TrainSafar.PNR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.railway.DatabaseHelper;

import com.Dorrelix.Railman.TrainSafar.R;
import com.Dorrelix.Railman.TrainSafar.Seat_Availability.Seat_check;
import com.Dorrelix.Railman.TrainSafar.Train_Route.Train_Route;
import com.Dorrelix.Railman.TrainSafar.Train_Running.Train_Runn_status;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import standin.Host;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class PnrTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set by check(). db() uses it as the database context, so db() and stored() only work after
     * check() has run.
     */
    private PNR_check check;

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(Activity a, int k) {
        RecyclerView list = a.findViewById(R.id.passenger_recyclerView);
        // Measuring and laying out the list at 1000 by 1000 creates its child rows, so
        // getChildAt(k) finds row k.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        ViewGroup row = (ViewGroup) list.getChildAt(k);
        return ((TextView) row.getChildAt(0)).getText() + " | " + ((TextView) row.getChildAt(1)).getText() + " | " + ((TextView) row.getChildAt(2)).getText();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        // Journey dates show the day, month and weekday with no year, and offset counts days from
        // today.
        return new SimpleDateFormat("dd MMM, EEE").format(c.getTime());
    }

    /** Opens the captcha dialog with open, types answer (null: the code the stand-in logged) and presses button. */
    private static void captcha(Runnable open, String answer, int button) {
        // The dialog from before open runs is kept, so the wait ends only when a new dialog
        // appears and not on one left from an earlier round.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        open.run();
        StandInRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.captcha_input)).setText(answer == null ? Host.lastCaptcha() : answer);
        d.getButton(button).performClick();
    }

    /** Checks pnr on a fresh PNR_check; the screen it opens, or null when it only toasted. */
    private Intent check(String pnr, String answer) {
        check = Robolectric.setupActivity(PNR_check.class);
        ((EditText) check.findViewById(R.id.pnr_input)).setText(pnr);
        // Counting toasts first lets the wait end on a new toast even when an older toast is still
        // the latest.
        int toasts = ShadowToast.shownToastCount();
        captcha(() -> check.findViewById(R.id.pnr_check_button).performClick(), answer, AlertDialog.BUTTON_POSITIVE);
        StandInRule.await(() -> shadowOf(check).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
        // Returns null when only a toast appeared.
        return shadowOf(check).getNextStartedActivity();
    }

    private SQLiteDatabase db() {
        return new DatabaseHelper(check).getWritableDatabase();
    }

    private String[] stored(String pnr) {
        // Returns the TIME and PNR_DATA of the row for pnr, or null when no such row exists.
        Cursor c = db().rawQuery("SELECT TIME, PNR_DATA FROM PNR_V2 WHERE PNR_NUMBER = ?", new String[]{pnr});
        String[] row = c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : null;
        c.close();
        return row;
    }

    private static PNR_St open(Intent intent) {
        return Robolectric.buildActivity(PNR_St.class, intent).setup().get();
    }

    @Test
    public void newPnrIsCheckedStoredAndShown() {
        // A null answer types the captcha code Host logged, which the check accepts.
        Intent shown = check("2341567890", null);
        PNR_St st = open(shown);
        // The stored PNR_DATA must equal the JSON handed to PNR_St.
        assertEquals(shown.getStringExtra("PNR_DATA"), stored("2341567890")[1]);
        int[] ids = {R.id.pnr_st_text, R.id.TrainName, R.id.Fromcode, R.id.FromNAME, R.id.doj, R.id.Tocode, R.id.Toname, R.id.toDOj,
                R.id.class1, R.id.Quota, R.id.trip_distance, R.id.pnr_st_fare, R.id.pnr_st_Cancellation_fee, R.id.chrttrue, R.id.timme};
        // Departure is four days out and arrival five days out, and a check made this moment reads
        // "just now".
        String[] want = {"2341567890", "12952 - Mumbai Rajdhani Express", "NDLS", "NEW DELHI", day(4) + " 4:55 PM", "MMCT", "MUMBAI CENTRAL",
                day(5) + " 8:35 AM", "3A", "GN", "1386km", "₹4852", "₹360", "Chart Not Prepared", "just now"};
        for (int k = 0; k < ids.length; k++) {
            assertEquals(want[k], text(st, ids[k]));
        }
        // Each passenger row reads name, booking status, then current status.
        assertEquals("Passenger 1 | WL 18, GN | RAC 7", row(st, 0));
        assertEquals("Passenger 2 | WL 19, GN | RAC 8", row(st, 1));
    }

    @Test
    public void refusedAnswersStoreNothing() {
        // A wrong answer shows the mismatch toast, starts nothing and writes no row.
        assertNull(check("2341567890", "WRONG"));
        assertEquals("Captcha not matched", ShadowToast.getTextOfLatestToast());
        Cursor c = db().rawQuery("SELECT * FROM PNR_V2", null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void storedPnrOpensFromTheList() {
        check("4512678901", null);
        ListView list = Robolectric.setupActivity(PNR_check.class).findViewById(R.id.saved_pnr_list);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("4512678901", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        // Clicking a saved number starts PNR_St with that number in the PNR extra, and PNR_St
        // shows the stored answer from it.
        list.performItemClick(first, 0, 0);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals("4512678901", intent.getStringExtra("PNR"));
        PNR_St st = open(intent);
        assertEquals("12302 - Howrah Rajdhani Express", text(st, R.id.TrainName));
        assertEquals("HWH", text(st, R.id.Tocode));
        assertEquals("Passenger 1 | CNF A1 33, TQ | CNF A1 33", row(st, 0));
    }

    @Test
    public void refreshRewritesTheRowAndRedraws() {
        check("2341567890", null);
        // Marks the row as old and changes the current status, so the refresh has something to
        // write back.
        db().execSQL("UPDATE PNR_V2 SET TIME = 'old', PNR_DATA = replace(PNR_DATA, 'RAC 7', 'WL 18')");
        PNR_St st = open(new Intent().putExtra("PNR", "2341567890"));
        assertEquals("Passenger 1 | WL 18, GN | WL 18", row(st, 0));
        View spin = st.findViewById(R.id.pnr_refresh);
        captcha(() -> {
            st.findViewById(R.id.pnr_refresh1).performClick();
            // The spin starts on the click, before the captcha is answered, and must clear once
            // the round ends.
            assertNotNull(spin.getAnimation());
        }, null, AlertDialog.BUTTON_POSITIVE);
        StandInRule.await(() -> spin.getAnimation() == null);
        // The refreshed row gets a new TIME, and the list is redrawn showing RAC 7 again.
        assertNotEquals("old", stored("2341567890")[0]);
        assertEquals("Passenger 1 | WL 18, GN | RAC 7", row(st, 0));
    }

    @Test
    public void controlsOpenTrainScreens() {
        PNR_St st = open(check("4512678901", null));
        int[] ids = {R.id.pnr_st_train_number_button, R.id.pnr_st_route_button, R.id.pnr_st_running_button, R.id.pnr_st_seart_avail_button};
        Class<?>[] screens = {Train_Route.class, Train_Route.class, Train_Runn_status.class, Seat_check.class};
        for (int k = 0; k < ids.length; k++) {
            st.findViewById(ids[k]).performClick();
            Intent intent = shadowOf(st).getNextStartedActivity();
            assertEquals(screens[k].getName(), intent.getComponent().getClassName());
            assertEquals("12302", intent.getStringExtra("TRainO"));
            assertEquals("Howrah Rajdhani Express", intent.getStringExtra("trainname"));
        }
    }

    @Test
    public void pastJourneyIsOnlyShownAndTheSpinStopsOnEveryEnd() {
        check("6123789012", null);
        // This number's refresh answer is only shown, so TIME stays 'old'. The spin must also stop
        // after a wrong answer with its toast, and after a cancel.
        db().execSQL("UPDATE PNR_V2 SET TIME = 'old'");
        PNR_St st = open(new Intent().putExtra("PNR", "6123789012"));
        View spin = st.findViewById(R.id.pnr_refresh);
        Runnable refresh = () -> st.findViewById(R.id.pnr_refresh1).performClick();
        captcha(refresh, null, AlertDialog.BUTTON_POSITIVE);
        StandInRule.await(() -> spin.getAnimation() == null);
        assertEquals("old", stored("6123789012")[0]);
        captcha(refresh, "WRONG", AlertDialog.BUTTON_POSITIVE);
        StandInRule.await(() -> spin.getAnimation() == null);
        assertEquals("Captcha not matched", ShadowToast.getTextOfLatestToast());
        captcha(refresh, "", AlertDialog.BUTTON_NEGATIVE);
        StandInRule.await(() -> spin.getAnimation() == null);
    }

    @Test
    public void quotaDurationAndCheckedTimeFollowTheAnswer() throws Exception {
        JSONObject answer = new JSONObject(check("2341567890", null).getStringExtra("PNR_DATA"));
        // Editing the answer JSON and opening PNR_St with it drives the parsing without another
        // captcha round.
        JSONObject data = answer.getJSONObject("pnr_data").put("travel_date", "2030-06-10 16:55:00");
        // The quota follows the last comma-separated part of the first passenger's booking status:
        // TQ here, as GN was for "WL 18, GN".
        data.getJSONArray("initial_passenger").getJSONObject(0).put("booking_status", "CK, WL 18, TQ");
        Date tenMinutesAgo = new Date(System.currentTimeMillis() - 600000);
        // The checked time carries a fractional-second suffix, and a time ten minutes back shows
        // as "10m ago".
        data.put("initial_checked", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(tenMinutesAgo) + ".999999");
        PNR_St st = open(new Intent().putExtra("PNR_DATA", answer.toString()));
        assertEquals("TQ", text(st, R.id.Quota));
        // 15h 40m is the span from the 16:55 departure to the 8:35 arrival on the next day.
        assertEquals("15h 40m", text(st, R.id.durestion));
        assertEquals("10m ago", text(st, R.id.timme));
        // An arrive_time of "-" is shown as it is and leaves the duration empty, while the quota
        // is still read.
        data.put("arrive_time", "-");
        st = open(new Intent().putExtra("PNR_DATA", answer.toString()));
        assertEquals("-", text(st, R.id.toDOj));
        assertEquals("", text(st, R.id.durestion));
        assertEquals("TQ", text(st, R.id.Quota));
    }

    @Test
    public void errorStatusShowsTheFailureAndStopsTheSpin() {
        PNR_St st = open(check("4512678901", null));
        View spin = st.findViewById(R.id.pnr_refresh);
        // Starting refreshAnimation by hand and calling onCaptchaResponse directly with an empty
        // JSON object runs the error path without a dialog.
        spin.startAnimation(st.refreshAnimation);
        // With status 500 the request fails: the toast shows "HTTP 500" and the spin stops.
        Host.failWith(500);
        st.onCaptchaResponse("{}");
        StandInRule.await(() -> spin.getAnimation() == null);
        assertEquals("HTTP 500", ShadowToast.getTextOfLatestToast());
    }
}
