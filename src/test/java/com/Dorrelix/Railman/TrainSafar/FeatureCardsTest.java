/*
 * Checks the home screen's feature cards. Each of nine cards must start its own activity, and that
 * activity must not be finishing after setup and a main-looper idle. The games card and the
 * privacy policy must leave the app: the first as a Chrome custom tab, the second as a plain view
 * intent.
 */
package com.Dorrelix.Railman.TrainSafar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsIntent;

import com.Dorrelix.Railman.TrainSafar.Cancel_Train.Cancel_train;
import com.Dorrelix.Railman.TrainSafar.Coach_Layout.CoachLayout;
import com.Dorrelix.Railman.TrainSafar.FareCheck.Fare_Chack;
import com.Dorrelix.Railman.TrainSafar.PNR.PNR_check;
import com.Dorrelix.Railman.TrainSafar.Seat_Availability.Seat_check;
import com.Dorrelix.Railman.TrainSafar.Station_Live.Station_Live;
import com.Dorrelix.Railman.TrainSafar.Train_Between.Train_BT;
import com.Dorrelix.Railman.TrainSafar.Train_Route.Train_route_check;
import com.Dorrelix.Railman.TrainSafar.Train_Running.Train_Running;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class FeatureCardsTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void eachCardOpensItsScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // cards and screens are parallel arrays, where entry i of one pairs with entry i of the
        // other, so both must change together.
        int[] cards = {R.id.pnrcheck, R.id.seatcheck, R.id.runningcheck, R.id.routecheck, R.id.farecheck,
                R.id.coachcheck, R.id.Coach_layout, R.id.stationcheck, R.id.trainbitwincheck};
        Class<?>[] screens = {PNR_check.class, Seat_check.class, Train_Running.class, Train_route_check.class,
                Fare_Chack.class, Cancel_train.class, CoachLayout.class, Station_Live.class, Train_BT.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The cast is unchecked because screens holds Class<?>, but every entry is an Activity
            // subclass.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started).setup().get();
            // Idling runs work the screen posted during setup, such as an early finish, before
            // isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void gamesCardAndPolicyOpenOutsideTheApp() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.gamezop).performClick();
        Intent tab = shadowOf(home).getNextStartedActivity();
        // The custom tab is checked by its action, the Chrome package, a data URI and the session
        // extra. These are folded into one string so a failure shows all four at once.
        assertEquals(Intent.ACTION_VIEW + " com.android.chrome true", tab.getAction() + " " + tab.getPackage() + " "
                + (tab.getData() != null && tab.hasExtra(CustomTabsIntent.EXTRA_SESSION)));
        home.findViewById(R.id.Policy).performClick();
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://policy.example/privacy-policy.html", policy.getAction() + " " + policy.getDataString());
    }
}
