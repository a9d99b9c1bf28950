/*
 * Drives the seat-availability screens, Seat_check and Seat_Show, through Robolectric. Each test
 * opens a screen from the home card, from intent extras or from a day row, sets the train,
 * stations, class, quota and date, taps Get, and then checks the texts, colours, toasts and lists
 * that appear. Small helpers read view texts by id, list adapter items, select spinner positions
 * and work the date picker kept under the fragment tag "jai". StandInRule is installed for every
 * test, and its await is given the condition that each next step depends on. Host.failWith makes
 * later requests end in an error status.
 */
package com.Dorrelix.Railman.TrainSafar.Seat_Availability;

import static org.junit.Assert.*;
import static java.util.Calendar.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter.CalendarDay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.*;

import standin.Host;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Joins the texts of the given views under root, separated by single spaces, so several labels
     * can be compared as one string. Each id must name a TextView, or the cast throws. An id that
     * is absent gives a NullPointerException.
     */
    private static String text(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        return b.toString();
    }

    private static String text(Activity a, int... ids) {
        return text(a.getWindow().getDecorView(), ids);
    }

    /**
     * Lists every item of the AdapterView's adapter, each followed by '|'. For example, items a
     * and b give "a|b|" with a trailing bar, which is the form the assertions expect.
     */
    private static String items(Activity a, int id) {
        Adapter adapter = ((AdapterView<?>) a.findViewById(id)).getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) b.append(adapter.getItem(i)).append('|');
        return b.toString();
    }

    /**
     * Sets the position and then waits until the widget reports that position as selected.
     */
    private static void select(Activity a, int id, int position) {
        AdapterView<?> spinner = a.findViewById(id);
        spinner.setSelection(position);
        StandInRule.await(() -> spinner.getSelectedItemPosition() == position);
    }

    private static void awaitShown(Activity a, int id) {
        StandInRule.await(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    /**
     * Today shifted by the given number of days on the default calendar, keeping the current time
     * of day.
     */
    private static Calendar inDays(int days) {
        Calendar c = getInstance();
        c.add(DATE, days);
        return c;
    }

    /**
     * Zero-padded day-month-year, so the fifth of March gives "05-03-" followed by the four-digit
     * year.
     */
    private static String dmy(Calendar c) {
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /**
     * Clicks the opener view and returns the DatePickerDialog once the activity's fragment manager
     * holds a fragment tagged "jai". The cast assumes that tag holds only this picker.
     */
    private static DatePickerDialog openPicker(Activity a, int opener) {
        a.findViewById(opener).performClick();
        StandInRule.await(() -> a.getFragmentManager().findFragmentByTag("jai") != null);
        return (DatePickerDialog) a.getFragmentManager().findFragmentByTag("jai");
    }

    /**
     * True when the library's isOutOfRange refuses that day in this picker.
     */
    private static boolean off(DatePickerDialog picker, Calendar day) {
        return picker.isOutOfRange(day.get(YEAR), day.get(MONTH), day.get(DAY_OF_MONTH));
    }

    /**
     * Selects the day as a tap in the month view would, then presses the picker's OK button so the
     * choice is handed to the screen and the dialog closes.
     */
    private static void pick(DatePickerDialog picker, Calendar day) {
        picker.onDayOfMonthSelected(day.get(YEAR), day.get(MONTH), day.get(DAY_OF_MONTH));
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }

    /**
     * Starts Seat_check directly: "TRainO" carries the train number and "trainname" the train
     * name.
     */
    private static Seat_check openWith(String number, String name) {
        return Robolectric.buildActivity(Seat_check.class, new Intent(RuntimeEnvironment.getApplication(), Seat_check.class)
                .putExtra("TRainO", number).putExtra("trainname", name)).setup().get();
    }

    /**
     * Types into the train box, waits for exactly one suggestion, and then commits it as a
     * drop-down choice. A text that matches no train, or several trains, leaves the await unmet.
     */
    private static void pickTrain(AutoCompleteTextView train, String typed) {
        train.requestFocus();
        train.setText(typed);
        StandInRule.await(() -> train.getAdapter().getCount() == 1);
        train.showDropDown();
        train.onCommitCompletion(new CompletionInfo(0, 0, null));
    }

    @Test
    public void seatCheckFromHomeCard() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.seatcheck).performClick();
        // Under Robolectric the home card only records the intent it starts, so that intent is
        // built into a real Seat_check.
        Seat_check s = Robolectric.buildActivity(Seat_check.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AutoCompleteTextView train = s.findViewById(R.id.trainno11112222);
        View search = s.findViewById(R.id.seatSearch);
        pickTrain(train, "Bhopal");
        // Choosing a suggestion enables Search. Appending any character makes the text differ from
        // the chosen item, which disables Search again.
        assertTrue(search.isEnabled());
        train.append("x");
        assertFalse(search.isEnabled());
        // The header assertion below shows that this single match is train 12002.
        pickTrain(train, "1200");
        search.performClick();
        awaitShown(s, R.id.fullview);
        // After Search the train box stays disabled while the route view is shown; the first back
        // press further down enables it again.
        assertFalse(train.isEnabled());
        StandInRule.await(() -> !text(s, R.id.seat_deport_time).isEmpty());
        assertEquals("12002  Bhopal Shatabdi Express NDLS NEW DELHI 06:00 BPL BHOPAL JN 14:40", text(s, R.id.seat_trainnm,
                R.id.seat_from_stcode, R.id.seat_from_stname1, R.id.seat_arrive_time, R.id.seat_to_stcode, R.id.seat_to_stname1, R.id.seat_deport_time));
        // Running days are checked Monday to Sunday. Index 4, Friday, is expected in the
        // not-running colour and every other day in the running colour.
        int[] days = {R.id.seat_MON, R.id.seat_TUE, R.id.seat_WED, R.id.seat_THU, R.id.seat_FRI, R.id.seat_SAT, R.id.seat_SUN};
        for (int d = 0; d < 7; d++) {
            assertEquals(s.getColor(d == 4 ? R.color.Notrun : R.color.run), ((ColorDrawable) s.findViewById(days[d]).getBackground()).getColor());
        }
        assertEquals("EC: Executive Class|CC: Chair Car|", items(s, R.id.classss12));
        assertEquals("NDLS - NEW DELHI|AGC - AGRA CANTT|GWL - GWALIOR|BPL - BHOPAL JN|", items(s, R.id.to12));
        // Destination index 1 is AGC from the list checked above, and class index 1 is CC.
        select(s, R.id.to12, 1);
        select(s, R.id.classss12, 1);
        select(s, R.id.kotaa, 1);

        // monday becomes the first Monday from tomorrow onward, and friday is four days after it,
        // a day the train does not run. max is today plus four months.
        Calendar monday = inDays(1), friday = inDays(0), max = inDays(0);
        while (monday.get(DAY_OF_WEEK) != MONDAY) monday.add(DATE, 1);
        friday.setTime(monday.getTime());
        friday.add(DATE, 4);
        max.add(MONTH, 4);
        DatePickerDialog picker = openPicker(s, R.id.text111111111);
        CalendarDay shown = picker.getSelectedDay();
        String today = dmy(inDays(0));
        // The three dates are compared as one concatenated string: the picker opens on today, with
        // today as its minimum and four months ahead as its maximum.
        assertEquals(today + today + dmy(max), dmy(new GregorianCalendar(shown.getYear(), shown.getMonth(),
                shown.getDay())) + dmy(picker.getMinDate()) + dmy(picker.getMaxDate()));
        // The Friday is refused because the train does not run that day, while the Monday can be
        // chosen.
        assertTrue(off(picker, friday) && !off(picker, monday));
        pick(picker, monday);
        assertEquals(dmy(monday), text(s, R.id.text111111111));

        s.findViewById(R.id.get1234).performClick();
        awaitShown(s, R.id.seatshow_layout);
        assertEquals("₹857", text(s, R.id.seatshow_fire));
        // The RecyclerView is never laid out here, so the first row is created and bound by hand.
        // It shows the chosen Monday in unpadded d-M-yyyy form.
        RecyclerView.Adapter rows = ((RecyclerView) s.findViewById(R.id.seatShow)).getAdapter();
        assertEquals(6, rows.getItemCount());
        RecyclerView.ViewHolder row = rows.createViewHolder(s.findViewById(R.id.seatShow), 0);
        rows.bindViewHolder(row, 0);
        assertEquals(new SimpleDateFormat("d-M-yyyy").format(monday.getTime()) + " AVAILABLE-0060",
                text(row.itemView, R.id.availability_date, R.id.availability_status));

        // The first back press hides the route and result panels and re-enables the train box
        // without finishing the activity. Only the second back press finishes it.
        s.onBackPressed();
        assertEquals(View.GONE, s.findViewById(R.id.fullview).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.seatshow_layout).getVisibility());
        assertTrue(train.isEnabled() && !s.isFinishing());
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void openedWithTrainLoadsRouteAndRefuses() {
        // When opened with extras, the screen loads the route by itself and writes "number - name"
        // into the box.
        Seat_check s = openWith("12904", "Golden Temple Mail");
        awaitShown(s, R.id.fullview);
        assertEquals("12904 - Golden Temple Mail", text(s, R.id.trainno11112222));
        assertEquals("1A: First AC|2A: Second AC|3A: Third AC|SL: Sleeper|", items(s, R.id.classss12));
        // Origin index 2 and destination index 2 are both RTM, so the request made later asks for
        // RTM to RTM.
        select(s, R.id.from12, 2);
        assertEquals("RTM RATLAM JN 17:40", text(s, R.id.seat_to_stcode, R.id.seat_to_stname1, R.id.seat_deport_time));
        select(s, R.id.to12, 2);
        assertEquals("RTM RATLAM JN 17:35", text(s, R.id.seat_from_stcode, R.id.seat_from_stname1, R.id.seat_arrive_time));
        s.findViewById(R.id.get1234).performClick();
        // Get without a date is answered at once with this toast.
        assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());
        pick(openPicker(s, R.id.text111111111), inDays(2));
        s.findViewById(R.id.get1234).performClick();
        // With both ends on RTM, the answer is a refusal that names the train and both station
        // codes.
        StandInRule.await(() -> "Train 12904 does not go from RTM to RTM".equals(ShadowToast.getTextOfLatestToast()));

        // An unknown train number gives "Train not found", and the route view does not become
        // visible.
        Seat_check unknown = openWith("11111", "Nowhere Express");
        StandInRule.await(() -> "Train not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(View.VISIBLE, unknown.findViewById(R.id.fullview).getVisibility());

        Seat_check local = openWith("64211", "Lucknow Barabanki MEMU");
        awaitShown(local, R.id.fullview);
        // The route of 64211 loads, but Get is refused at once for this train.
        local.findViewById(R.id.get1234).performClick();
        assertEquals("This train not available for seat booking", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorStatusClosesEachWaitAndSaysSo() {
        Seat_check s = openWith("12904", "Golden Temple Mail");
        awaitShown(s, R.id.fullview);
        pick(openPicker(s, R.id.text111111111), inDays(2));
        // From here on every request is expected to fail with status 500. The availability request
        // reports "HTTP 500", the route request reports the busy message, and Seat_Show finishes
        // itself. Each time, the progress dialog must already be dismissed.
        Host.failWith(500);
        s.findViewById(R.id.get1234).performClick();
        StandInRule.await(() -> "HTTP 500".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        openWith("12904", "Golden Temple Mail");
        StandInRule.await(() -> "Server Busy please try after sometime".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Seat_Show is given every extra it reads: the stations, the date, the class, the quota,
        // the class list, and the train number and name.
        Seat_Show show = Robolectric.buildActivity(Seat_Show.class, new Intent().putExtra("From", "NDLS").putExtra("To", "MMCT")
                .putExtra("Date", dmy(inDays(2))).putExtra("jai", "2A: Second AC").putExtra("kota", "GN - GENERAL")
                .putStringArrayListExtra("classarray", new ArrayList<>(List.of("2A: Second AC")))
                .putExtra("Trainnumber", "12951").putExtra("Trainname", "Mumbai Rajdhani Express")).setup().get();
        StandInRule.await(show::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a fresh row view for position i and reads its day, month, year, status and fare as
     * one string.
     */
    private static String row(ListView list, int i) {
        return text(list.getAdapter().getView(i, null, list), R.id.day1, R.id.month, R.id.year, R.id.seatditeal, R.id.fire);
    }

    /**
     * Two-digit day, the month label from this table with September as "Sept", then the year. For
     * example, day 3 with month index 8 gives "03 Sept" followed by the year.
     */
    private static String day(Calendar c) {
        return String.format("%02d %s %d", c.get(DAY_OF_MONTH),
                "Jan Feb Mar Apr May Jun Jul Aug Sept Oct Nov Dec".split(" ")[c.get(MONTH)], c.get(YEAR));
    }

    /** Taps the first day row of Seat_check's availability list and opens the screen it starts. */
    private static Seat_Show tapFirstDay(Seat_check c) {
        RecyclerView days = c.findViewById(R.id.seatShow);
        // The RecyclerView creates no children until it is measured and laid out, so it is given a
        // 1000 by 1000 box before its first child is clicked.
        days.measure(0, 0);
        days.layout(0, 0, 1000, 1000);
        days.getChildAt(0).performClick();
        return Robolectric.buildActivity(Seat_Show.class, shadowOf(c).getNextStartedActivity()).setup().get();
    }

    @Test
    public void seatShowFromADayRow() {
        // Moves forward from tomorrow until the day of the month is 9 or lower. This takes at most
        // about three weeks, well inside the picker's four-month range.
        Calendar date = inDays(1);
        while (date.get(DAY_OF_MONTH) > 9) date.add(DATE, 1);
        Calendar later = (Calendar) date.clone();
        later.add(DATE, 7);
        Seat_check c = openWith("12951", "Mumbai Rajdhani Express");
        awaitShown(c, R.id.fullview);
        // The class at index 1 is chosen before the date; Seat_Show later shows it as "2A: Second
        // AC" with the general quota.
        select(c, R.id.classss12, 1);
        pick(openPicker(c, R.id.text111111111), date);
        c.findViewById(R.id.get1234).performClick();
        awaitShown(c, R.id.seatshow_layout);

        Seat_Show s = tapFirstDay(c);
        ListView list = s.findViewById(R.id.seatid);
        StandInRule.await(() -> list.getAdapter() != null);
        // Seat_Show takes the train and both stations from the day row's intent, showing MMCT as
        // origin and NDLS as destination.
        assertEquals("12951 - Mumbai Rajdhani Express MMCT NDLS", text(s, R.id.trainname123, R.id.from22, R.id.to22));
        assertEquals("2A: Second AC|GN - GENERAL", ((AdapterView<?>) s.findViewById(R.id.classssss)).getSelectedItem() + "|"
                + ((AdapterView<?>) s.findViewById(R.id.kota1)).getSelectedItem());
        assertEquals(6, list.getAdapter().getCount());
        // The day of the month is below 10, so the row pads it and names the month.
        assertEquals(day(date) + " AVAILABLE-0020 ₹3396", row(list, 0));
        // Switching to class index 0 and quota index 1 and pressing the seat button asks again.
        // The first row then changes to 12 seats at ₹7568.
        select(s, R.id.classssss, 0);
        select(s, R.id.kota1, 1);
        s.findViewById(R.id.seat).performClick();
        StandInRule.await(() -> row(list, 0).equals(day(date) + " AVAILABLE-0012 ₹7568"));
        // A new date from the picker reloads the list from that date, keeping the same class and
        // quota.
        pick(openPicker(s, R.id.date_image), later);
        StandInRule.await(() -> row(list, 0).equals(day(later) + " AVAILABLE-0012 ₹7568"));

        // Seat_check's stations changed after Get: the day row carries them, and the refusal closes Seat_Show.
        select(c, R.id.to12, 5);
        // Destination index 5 is NDLS, the same as the origin, as the refusal toast below shows.
        Seat_Show refused = tapFirstDay(c);
        StandInRule.await(refused::isFinishing);
        assertEquals("Train 12951 does not go from NDLS to NDLS", ShadowToast.getTextOfLatestToast());
    }
}
