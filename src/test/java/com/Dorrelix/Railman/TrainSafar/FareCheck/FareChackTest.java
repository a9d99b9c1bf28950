/*
 * Exercises Fare_Chack in two ways: reached from the home card with a train picked in the
 * autocomplete field, or opened directly with the TRainO and trainname extras. Both paths wait
 * until the Get button is visible, which means the train's stations and quotas have loaded.
 * fares() then sets the spinners and clicks Get. It reads the class and fare rows from the
 * fragment tagged kali, or returns an empty list when only a toast appeared.
 */
package com.Dorrelix.Railman.TrainSafar.FareCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class FareChackTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private Fare_Chack fromHome() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.farecheck).performClick();
        Fare_Chack screen = Robolectric.buildActivity(Fare_Chack.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The field needs focus for the dropdown to show. Typing "1290" narrows the suggestions to
        // one, and committing completion 0 picks it as a tap would.
        AutoCompleteTextView input = screen.findViewById(R.id.trainno1);
        input.requestFocus();
        input.setText("1290");
        StandInRule.await(() -> input.getAdapter().getCount() == 1);
        input.showDropDown();
        input.onCommitCompletion(new CompletionInfo(0, 0, null));
        // Get becomes visible only after the picked train's data is in, so fares() must not be
        // called before this point.
        StandInRule.await(() -> screen.findViewById(R.id.get).getVisibility() == View.VISIBLE);
        assertEquals("12904 - Golden Temple Mail", input.getText().toString());
        return screen;
    }

    private static Fare_Chack withExtras(String number, String name) {
        Intent intent = new Intent().putExtra("TRainO", number).putExtra("trainname", name);
        return Robolectric.buildActivity(Fare_Chack.class, intent).setup().get();
    }

    /** Picks the stations (by position) and the quota, clicks Get Fare and returns the dialog's rows. */
    private static List<String> fares(Fare_Chack screen, int from, int to, int quota) {
        ((Spinner) screen.findViewById(R.id.to)).setSelection(from);
        ((Spinner) screen.findViewById(R.id.from)).setSelection(to);
        ((Spinner) screen.findViewById(R.id.kota)).setSelection(quota);
        // Spinner selections post their callbacks to the main looper. Idling lets the screen see
        // the new choices before Get is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.get).performClick();
        // Either outcome ends the wait: a fare dialog with a view, or any toast.
        StandInRule.await(() -> dialog(screen) != null || ShadowToast.getTextOfLatestToast() != null);
        List<String> rows = new ArrayList<>();
        if (dialog(screen) != null) {
            ViewGroup list = dialog(screen).getView().findViewById(R.id.fare_rows);
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) list.getChildAt(i);
                rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
            }
        }
        return rows;
    }

    private static Fragment dialog(Fare_Chack screen) {
        Fragment f = screen.getFragmentManager().findFragmentByTag("kali");
        // A fragment without a view yet counts as absent, so callers only read a dialog whose rows
        // exist.
        return f == null || f.getView() == null ? null : f;
    }

    @Test
    public void pickedTrainGivesEachClassFareForTheChosenStationsAndQuota() {
        Fare_Chack screen = fromHome();
        Spinner to = screen.findViewById(R.id.from);
        // The R.id.from spinner holds the train's six stations and starts on the first one.
        assertEquals(6, to.getCount());
        assertEquals("MUMBAI CENTRAL - MMCT", to.getSelectedItem());
        // Positions 1 and 4 with quota position 1 give four classes. Each row reads as the class
        // code, a space and the fare text.
        assertEquals(List.of("1A ₹3582", "2A ₹2089", "3A ₹1492", "SL ₹554"), fares(screen, 1, 4, 1));
    }

    @Test
    public void openedWithATrainLoadsAtOnceAndGeneralQuotaGivesTheGeneralFares() {
        Fare_Chack screen = withExtras("12002", "Bhopal Shatabdi Express");
        StandInRule.await(() -> screen.findViewById(R.id.get).getVisibility() == View.VISIBLE);
        assertEquals("12002 - Bhopal Shatabdi Express", ((TextView) screen.findViewById(R.id.trainno1)).getText().toString());
        assertEquals("BHOPAL JN - BPL", ((Spinner) screen.findViewById(R.id.from)).getSelectedItem());
        // Quota position 0 with positions 0 and 3 gives only the two classes this train offers.
        assertEquals(List.of("EC ₹1825", "CC ₹913"), fares(screen, 0, 3, 0));
    }

    @Test
    public void phoneWithoutMobileRadioLoadsOverWifi() {
        // Removes the mobile network and keeps one connected wifi network. The test passes only if
        // fromHome() still loads a train over wifi alone.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        fromHome();
    }

    @Test
    public void unknownTrainShowsTheServiceMessageAndCloses() {
        // A train number the data does not hold makes the screen toast the reply's message and
        // finish.
        Fare_Chack screen = withExtras("99999", "Nowhere Express");
        StandInRule.await(screen::isFinishing);
        assertEquals("Train not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedFareSaysSomethingWrong() {
        Fare_Chack screen = fromHome();
        // Positions 4 and 1 with quota 0 get a refused fare, so no dialog rows appear and the
        // generic error toast shows.
        assertTrue(fares(screen, 4, 1, 0).isEmpty());
        assertEquals("Something Wrong Please Try Again", ShadowToast.getTextOfLatestToast());
    }
}
