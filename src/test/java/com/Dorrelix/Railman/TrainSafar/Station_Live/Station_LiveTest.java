/*
 * Exercises Station_Live, the station board. The first test walks the suggested stations in order,
 * choosing each through the drop-down, until one station yields a board of trains and another
 * yields the no-trains toast. For the board it checks the header count, the row fields and the
 * delay colours. The pick helper opens a fresh screen, runs a setup step such as changing
 * connectivity or making Host fail, and then chooses the first suggestion. The remaining tests use
 * it to check the Wi-Fi path and the server-error toast.
 */
package com.Dorrelix.Railman.TrainSafar.Station_Live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class Station_LiveTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void showsTheBoardOrTheServicesAlert() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.stationcheck).performClick();
        Station_Live screen = Robolectric.buildActivity(Station_Live.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AutoCompleteTextView box = screen.findViewById(R.id.Stationcode1);
        TextView total = screen.findViewById(R.id.total_train12);
        RecyclerView list = screen.findViewById(R.id.stationlist);
        List<String> stations = new ArrayList<>();
        // All suggestions offered before anything is typed are collected first; the row checks
        // below use this list to validate station codes.
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            stations.add(box.getAdapter().getItem(i).toString());
        }
        String board = null, alert = null;
        // The loop stops once both outcomes have been seen. If the list runs out first, the
        // assertNotNull checks at the end fail.
        for (int i = 0; i < stations.size() && (board == null || alert == null); i++) {
            String station = stations.get(i);
            // Typing the lower-cased first word filters the suggestions. The first suggestion must
            // then be exactly this station, as the equality check after completion requires.
            box.setText(station.split(" ")[0].toLowerCase());
            StandInRule.await(() -> box.getAdapter().getCount() > 0);
            box.showDropDown();
            StandInRule.await(box::isPopupShowing);
            box.setListSelection(0);
            StandInRule.await(() -> box.getListSelection() == 0);
            box.performCompletion();
            assertEquals(station, box.getText().toString());
            // The toast count is read before waiting for the progress dialog to close, so a higher
            // count afterwards means this station produced the alert rather than a board.
            int toasts = ShadowToast.shownToastCount();
            StandInRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            if (ShadowToast.shownToastCount() > toasts) {
                alert = ShadowToast.getTextOfLatestToast();
                // The alert names the station by the part before " - ".
                assertEquals("No trains at " + station.split(" - ")[0] + " in the next 8 hours", alert);
            } else {
                board = station;
                int n = list.getAdapter().getItemCount();
                // The header count must equal the number of rows in the adapter, followed by the
                // full station label.
                assertEquals(n + " Trains Departing from/arriving at " + station + " in next 8 Hrs.", total.getText().toString());
                assertTrue(n > 0);
                StandInRule.await(() -> list.getChildCount() > 0);
                View row = list.findViewHolderForAdapterPosition(0).itemView;
                assertTrue(((TextView) row.findViewById(R.id.trainNo)).getText().toString().matches("\\d{5}"));
                String code = ((TextView) row.findViewById(R.id.start1)).getText().toString();
                // The start code in the first row must be the code part, after " - ", of some
                // suggested station.
                assertTrue(code, stations.stream().anyMatch(st -> st.endsWith(" - " + code)));
                TextView late = row.findViewById(R.id.delayarrival);
                String t = late.getText().toString();
                boolean rt = t.equals("Right Time");
                assertTrue(t, rt || t.matches("Late by \\d\\d:\\d\\d hr"));
                // "Right Time" and a delay of the form "Late by hh:mm hr" are each shown in their
                // own fixed text colour.
                assertEquals(Color.parseColor(rt ? "#1F964C" : "#FB5249"), late.getCurrentTextColor());
            }
        }
        assertNotNull(board);
        assertNotNull(alert);
    }

    /** Chooses the first suggested station on a fresh screen, as a tap on the drop-down does. */
    private static Station_Live pick(Runnable before) {
        Robolectric.setupActivity(MainActivity.class);
        Station_Live screen = Robolectric.setupActivity(Station_Live.class);
        // The setup step runs after the screen is created but before the station is chosen, so it
        // affects only the lookup triggered below.
        before.run();
        AutoCompleteTextView box = screen.findViewById(R.id.Stationcode1);
        box.setText(box.getAdapter().getItem(0).toString());
        // The item-click listener is called directly with position 0, the way a drop-down tap
        // arrives, after the text has been set to that item.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        StandInRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @Test
    public void deviceWithoutCellularRadioAsksOverWifi() {
        Station_Live screen = pick(() -> {
            ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
            // The mobile network entry is removed and Wi-Fi is left connected. Either a board or a
            // no-trains toast counts as success.
            cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        });
        RecyclerView list = screen.findViewById(R.id.stationlist);
        assertTrue(list.getAdapter() != null || ShadowToast.getTextOfLatestToast().startsWith("No trains at "));
    }

    @Test
    public void failingServerClosesTheWaitAndSaysSo() {
        // With Host failing every request with status 500, the lookup ends in the busy toast, and
        // pick's wait for the dialog to close still completes.
        pick(() -> Host.failWith(500));
        assertEquals("Server Busy please try after sometime", ShadowToast.getTextOfLatestToast());
    }
}
