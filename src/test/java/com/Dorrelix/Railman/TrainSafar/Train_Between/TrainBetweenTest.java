/*
 * Tests the trains-between-stations flow. Train_BT picks two stations through Station_search, plus
 * a date. Train_BT_Show lists the trains for its "from", "to" and "date" extras, and each row
 * opens a bottom sheet that asks seat availability by class, quota and date. Helpers format dates
 * with fixed patterns, join view texts, read the class name and extras of started intents, and
 * bind row views by hand. The answer helper waits until the sheet's day list gets a new adapter or
 * a toast appears. Every date picker uses the fragment tag "jai" and allows today through four
 * months ahead.
 */
package com.Dorrelix.Railman.TrainSafar.Train_Between;

import static org.junit.Assert.*;
import static java.util.Calendar.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.Dorrelix.Railman.TrainSafar.Utils.Station_search;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class TrainBetweenTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * INVALID is the toast for a missing or refused station. D is the date format sent in intents,
     * W the format of Train_BT's four date labels joined by spaces, and S the format of the
     * sheet's date label.
     */
    static final String INVALID = "Please Select a Valid Station Name or Code", D = "dd-MM-yyyy", W = "dd MMM yyyy EEEE", S = "dd MMM,yyyy";

    static String text(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        return b.toString();
    }

    /**
     * Reads and then clears the latest toast, so the next call returns null unless another toast
     * appears in between.
     */
    static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    /**
     * Starts with the short class name, such as ".Train_Between.Train_BT_Show", then appends each
     * extra after a bar. A missing extra appears as "null".
     */
    static String extras(Intent i, String... keys) {
        StringBuilder b = new StringBuilder(i.getComponent().getShortClassName());
        for (String key : keys) b.append('|').append(i.getStringExtra(key));
        return b.toString();
    }

    static String fmt(String pattern, Calendar day) {
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    /**
     * Clicks a station row and runs the Station_search activity it started. It types the text,
     * taps the first result, and hands that result back to Train_BT as an activity result.
     */
    static void pick(Train_BT bt, int row, String typed) {
        bt.findViewById(row).performClick();
        Intent asked = shadowOf(bt).getNextStartedActivity();
        Station_search search = Robolectric.buildActivity(Station_search.class, asked).setup().get();
        ((EditText) search.findViewById(R.id.station_search_input)).setText(typed);
        ((ListView) search.findViewById(R.id.station_search_list)).performItemClick(null, 0, 0);
        shadowOf(bt).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /**
     * Every picker is also checked to open with a minimum of today and a maximum four months
     * ahead. With a null day, the picker is returned still open.
     */
    static DatePickerDialog pickDate(Activity screen, View opener, Calendar day) {
        opener.performClick();
        // Idling the main looper lets the dialog fragment transaction finish so the tag lookup can
        // find it.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("jai");
        Calendar max = getInstance();
        max.add(MONTH, 4);
        assertEquals(fmt(D, getInstance()) + fmt(D, max),
                fmt(D, picker.getMinDate()) + fmt(D, picker.getMaxDate()));
        if (day != null) {
            picker.onDayOfMonthSelected(day.get(YEAR), day.get(MONTH), day.get(DATE));
            picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        }
        return picker;
    }

    static Train_BT_Show show(String from, String to, Calendar day) {
        Train_BT_Show show = Robolectric.buildActivity(Train_BT_Show.class, new Intent(RuntimeEnvironment.getApplication(),
                Train_BT_Show.class).putExtra("from", from).putExtra("to", to).putExtra("date", fmt(D, day))).setup().get();
        // The list gets an adapter only once the search has answered, so this wait also covers the
        // request.
        StandInRule.await(() -> ((RecyclerView) show.findViewById(R.id.trainbtshow)).getAdapter() != null);
        return show;
    }

    /**
     * Creates and binds a holder of view type 0 outside of layout, so a row can be read without
     * measuring the list.
     */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    // waits for the availability answer: new day rows or a toast
    static void answer(View sheet, Runnable action) {
        RecyclerView days = sheet.findViewById(R.id.gdgsdg);
        // The old adapter is kept and toasts are cleared first, so either a new adapter or any
        // toast shows that the action's request has been answered.
        RecyclerView.Adapter<?> before = days.getAdapter();
        ShadowToast.reset();
        action.run();
        StandInRule.await(() -> days.getAdapter() != before || ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void trainBtPicksStationsAndDateThenSearches() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.trainbitwincheck).performClick();
        Train_BT bt = Robolectric.buildActivity(Train_BT.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View v = bt.getWindow().getDecorView();
        // The date is spread over four labels, which join into the W pattern.
        int[] date = {R.id.textView, R.id.textView2, R.id.textView3, R.id.textView4};
        Calendar day = getInstance();
        assertEquals(fmt(W, day), text(v, date));
        // radio0 is expected to show tomorrow and radio1 the day after, so day ends two days
        // ahead.
        for (int radio : new int[]{R.id.radio0, R.id.radio1}) {
            bt.findViewById(radio).performClick();
            day.add(DATE, 1);
            assertEquals(fmt(W, day), text(v, date));
        }
        // Swapping before any station is chosen gives the invalid-station toast.
        bt.findViewById(R.id.arrow).performClick();
        assertEquals(INVALID, toast());
        pick(bt, R.id.fromliner, "delhi");
        assertEquals("NEW DELHI NDLS", text(v, R.id.stFrom, R.id.seat_from_stcode1));
        bt.findViewById(R.id.trainserch).performClick();
        assertEquals(INVALID, toast());
        // A destination chosen by typing "ndls" is refused as well, as the next assertion expects.
        pick(bt, R.id.toliner, "ndls");
        bt.findViewById(R.id.trainserch).performClick();
        assertEquals(INVALID, toast());
        pick(bt, R.id.toliner, "Mumbai");
        // With Mumbai chosen as destination, the arrow swaps both ends, so MMCT becomes the
        // origin.
        bt.findViewById(R.id.arrow).performClick();
        assertEquals("MUMBAI CENTRAL MMCT NEW DELHI NDLS", text(v, R.id.stFrom, R.id.seat_from_stcode1, R.id.stTo, R.id.seat_to_stcode1));
        day.add(DATE, 10);
        // Ten days after the radio date (today plus two) lies inside the picker's four-month
        // range.
        pickDate(bt, bt.findViewById(R.id.dateof), day);
        assertEquals(fmt(W, day), text(v, date));
        bt.findViewById(R.id.trainserch).performClick();
        // The search intent carries each station as "NAME - CODE" and the date in dd-MM-yyyy form.
        assertEquals(".Train_Between.Train_BT_Show|MUMBAI CENTRAL - MMCT|NEW DELHI - NDLS|" + fmt(D, day),
                extras(shadowOf(bt).getNextStartedActivity(), "from", "to", "date"));
        // a device without a mobile radio searches over Wi-Fi
        ShadowConnectivityManager cm = shadowOf(bt.getSystemService(ConnectivityManager.class));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bt.findViewById(R.id.trainserch).performClick();
        // Only the date is compared; it shows the search still starts when only Wi-Fi is present.
        assertEquals(".Train_Between.Train_BT_Show|" + fmt(D, day), extras(shadowOf(bt).getNextStartedActivity(), "date"));
    }

    @Test
    public void searchErrorStatusClosesTheWaitAndTells() {
        // With Host failing, Train_BT_Show shows the toast, closes its progress dialog and
        // finishes itself.
        standin.Host.failWith(500);
        Train_BT_Show show = Robolectric.buildActivity(Train_BT_Show.class, new Intent(RuntimeEnvironment.getApplication(), Train_BT_Show.class)
                .putExtra("from", "NEW DELHI - NDLS").putExtra("to", "MUMBAI CENTRAL - MMCT").putExtra("date", fmt(D, getInstance()))).setup().get();
        StandInRule.await(show::isFinishing);
        assertEquals("Try After Sometime", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dateBeforeClassIsAskedWithTheClass() {
        Calendar day = getInstance();
        day.add(DATE, 3);
        Train_BT_Show show = show("NEW DELHI - NDLS", "MUMBAI CENTRAL - MMCT", day);
        row(show.findViewById(R.id.trainbtshow), 0).findViewById(R.id.trainseat).performClick();
        View s = ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheetcontan);
        // The date is picked before any class, so the class click below must ask with that date,
        // as the sheet label and the first day row show.
        day.add(DATE, 2);
        pickDate(show, s.findViewById(R.id.calnd), day);
        // Child 3 of the class group is SL.
        answer(s, () -> ((ViewGroup) s.findViewById(R.id.classgroup)).getChildAt(3).performClick());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The sheet label uses "dd MMM,yyyy", while the day row uses unpadded d-M-yyyy.
        assertEquals(fmt(S, day) + " " + fmt("d-M-yyyy", day),
                text(s, R.id.date_show) + " " + text(row(s.findViewById(R.id.gdgsdg), 0), R.id.availability_date));
    }

    @Test
    public void showListsTrainsByDepartureAndChecksSeats() {
        Calendar day = getInstance();
        day.add(DATE, 3);
        Train_BT_Show show = show("NEW DELHI - NDLS", "MUMBAI CENTRAL - MMCT", day);
        assertEquals("NDLS MMCT " + fmt("dd MMM, yyyy", day), text(show.getWindow().getDecorView(), R.id.stnfrom, R.id.stnto, R.id.date));
        RecyclerView list = show.findViewById(R.id.trainbtshow);
        // The answer holds two trains, and row 0 is the one that leaves first, the 07:20 AM Golden
        // Temple Mail.
        assertEquals(2, list.getAdapter().getItemCount());
        View r = row(list, 0);
        // The 21h 50m duration runs from 07:20 AM to 05:10 AM on the next day: 16h 40m until
        // midnight plus 5h 10m.
        assertEquals("Golden Temple Mail #12904 NDLS NEW DELHI (NDLS) (07:20 AM) 21h 50m MMCT MUMBAI CENTRAL (MMCT) (05:10 AM)", text(r, R.id.train_name,
                R.id.train_number, R.id.departurecode, R.id.fromstname, R.id.fromstcode, R.id.departure, R.id.totale, R.id.arrivalcode,
                R.id.tostname, R.id.tostcode, R.id.arrival));
        r.findViewById(R.id.trainroute).performClick();
        // The route and running-status buttons both pass the train number under "TRainO" and the
        // name under "trainname".
        assertEquals(".Train_Route.Train_Route|12904|Golden Temple Mail", extras(shadowOf(show).getNextStartedActivity(), "TRainO", "trainname"));
        r.findViewById(R.id.runningcheck).performClick();
        assertEquals(".Train_Running.Train_Runn_status|12904|Golden Temple Mail",
                extras(shadowOf(show).getNextStartedActivity(), "TRainO", "trainname"));

        r.findViewById(R.id.trainseat).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View s = ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheetcontan);
        assertEquals("12904 Golden Temple Mail NDLS MMCT " + fmt(S, day),
                text(s, R.id.trainnumber, R.id.trainname, R.id.fromst, R.id.tost, R.id.date_show));
        ViewGroup classes = s.findViewById(R.id.classgroup);
        assertEquals("4 SL", classes.getChildCount() + " " + ((TextView) classes.getChildAt(3)).getText());
        answer(s, () -> classes.getChildAt(3).performClick());
        assertEquals(View.VISIBLE, s.findViewById(R.id.callspin).getVisibility());
        RecyclerView days = s.findViewById(R.id.gdgsdg);
        // Under the general quota, SL is answered with a fare of ₹901 and six day rows; the first
        // row has the chosen day with WL 51.
        assertEquals("GENERAL ₹901 6", text(s, R.id.Qutatrext, R.id.fireBBAA) + " " + days.getAdapter().getItemCount());
        assertEquals(fmt("d-M-yyyy", day) + " WL 51", text(row(days, 0), R.id.availability_date, R.id.availability_status));
        // each quota label asks again with the checked class (SL) and its own quota code
        String[] fares = {"TATKAL ₹1171", "LADIES ₹901", "SENIOR CITIZEN/LOWER BERTH ₹901"};
        for (int i = 0; i < fares.length; i++) {
            int position = i + 1;
            // Spinner positions 1 to 3 correspond to the labels in fares, in order.
            answer(s, () -> ((Spinner) show.findViewById(R.id.kota12)).setSelection(position));
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(fares[i], text(s, R.id.Qutatrext, R.id.fireBBAA));
        }
        // A date five days later asks again, and the sheet's date label follows the new date.
        day.add(DATE, 5);
        answer(s, () -> pickDate(show, s.findViewById(R.id.calnd), day));
        assertEquals(fmt(S, day), text(s, R.id.date_show));
    }

    @Test
    public void nonRunningDaysAreGreyDisabledAndRefused() {
        Calendar friday = getInstance();
        while (friday.get(DAY_OF_WEEK) != FRIDAY) friday.add(DATE, 1);
        Train_BT_Show show = show("NEW DELHI - NDLS", "BHOPAL JN - BPL", friday);
        View r = row(show.findViewById(R.id.trainbtshow), 0);
        StringBuilder colours = new StringBuilder();
        for (int id : new int[]{R.id.Mon, R.id.Tue, R.id.Wens, R.id.Thu, R.id.Fri, R.id.Sat, R.id.Sun}) {
            colours.append(Integer.toHexString(((TextView) r.findViewById(id)).getCurrentTextColor())).append(' ');
        }
        // Colours are compared as hex ARGB text. Only Friday's label differs, using d3d3d3 instead
        // of opaque black.
        assertEquals("ff000000 ff000000 ff000000 ff000000 ffd3d3d3 ff000000 ff000000 ", colours.toString());
        r.findViewById(R.id.trainseat).performClick();
        View s = ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheetcontan);
        answer(s, () -> ((ViewGroup) s.findViewById(R.id.classgroup)).getChildAt(0).performClick());
        // The refusal names the train and the date, and the sheet keeps the Friday as its label.
        assertEquals("Train 12002 does not run on " + fmt(D, friday), toast());
        assertEquals(fmt(S, friday), text(s, R.id.date_show));

        DatePickerDialog picker = pickDate(show, s.findViewById(R.id.calnd), null);
        // Every day from today up to the picker's maximum is checked, and only Fridays may be out
        // of range.
        for (Calendar day = getInstance(); !day.after(picker.getMaxDate()); day.add(DATE, 1)) {
            assertEquals(fmt("dd-MM-yyyy EEE", day), day.get(DAY_OF_WEEK) == FRIDAY,
                    picker.isOutOfRange(day.get(YEAR), day.get(MONTH), day.get(DATE)));
        }
        // No day was picked, so the open picker is dismissed by hand before the next pickDate
        // opens a new one.
        picker.dismiss();
        // The following Saturday is a running day, so the same class is answered with a fare of
        // ₹1825.
        friday.add(DATE, 1);
        answer(s, () -> pickDate(show, s.findViewById(R.id.calnd), friday));
        assertEquals("₹1825 " + fmt(S, friday), text(s, R.id.fireBBAA, R.id.date_show));
    }
}
