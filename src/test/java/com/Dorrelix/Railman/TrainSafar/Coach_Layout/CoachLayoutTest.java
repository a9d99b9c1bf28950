/*
 * Checks the coach-layout menu and the Show_CoachLayout screen it opens, which is chosen by the
 * "link" extra. The menu test clicks all sixteen rows and follows each started intent. It then
 * matches each screen's title to that link's headTitle in the coach_data string resource. The
 * other tests open Show_CoachLayout directly through show() and read the current fragment through
 * shown().
 */
package com.Dorrelix.Railman.TrainSafar.Coach_Layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Dorrelix.Railman.TrainSafar.MainActivity;
import com.Dorrelix.Railman.TrainSafar.R;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import coachinfo.CoachInfoFragment;
import solneria.ui.SolneRiaFragment;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class CoachLayoutTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Builds the screen straight from an intent that carries only the link extra, without going
     * through the menu.
     */
    private static Show_CoachLayout show(String link) {
        return Robolectric.buildActivity(Show_CoachLayout.class, new Intent().putExtra("link", link)).setup().get();
    }

    private static Fragment shown(Show_CoachLayout screen) {
        // Fragment commits are queued on the main looper. Without this idle, a tab switch would
        // still report the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_show);
    }

    /** The texts of the shown SolneRiaFragment's views, top to bottom, "IMG" for a loaded image. */
    private static String solneRia(Show_CoachLayout screen) {
        ViewGroup box = ((SolneRiaFragment) shown(screen)).getView().findViewById(R.id.view);
        // Image rows read "none" until their drawable loads, so once no "none" is left every image
        // is in place.
        StandInRule.await(() -> !views(box).contains("none"));
        return views(box);
    }

    private static String views(ViewGroup box) {
        StringBuilder views = new StringBuilder();
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            // Any child that is not a TextView is cast to ImageView, so another view type would
            // throw ClassCastException.
            views.append(v instanceof TextView ? ((TextView) v).getText() : ((ImageView) v).getDrawable() != null ? "IMG" : "none").append('|');
        }
        return views.toString();
    }

    @Test
    public void eachRowOpensItsLayoutTitledFromCoachData() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.Coach_layout).performClick();
        CoachLayout menu = Robolectric.buildActivity(CoachLayout.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The coach_data resource is parsed as a JSON object keyed by link, and each entry holds a
        // headTitle.
        JSONObject coachData = new JSONObject(menu.getString(R.string.coach_data));
        int[] rows = {R.id.sleeper_coach, R.id.Third_ac_coach, R.id.second_ac_coach, R.id.First_AC, R.id.Garib_Rath,
                R.id.three_AC_Economy, R.id.First_Class_Non_AC, R.id.First_Class_and_Second_AC, R.id.First_Class_and_Third_AC,
                R.id.Second_Class_and_Third_AC, R.id.AC_Chair_Car_Normal_Trains, R.id.AC_Chair_Car_Shatabdi_Duronto,
                R.id.Second_Sitting, R.id.Second_Sitting_Jan_Shatabdi, R.id.Executive_Class, R.id.Double_Decker};
        // A set lets the final count prove that the sixteen rows open sixteen distinct links, not
        // one link repeated.
        Set<String> links = new HashSet<>();
        for (int row : rows) {
            menu.findViewById(row).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(Show_CoachLayout.class.getName(), started.getComponent().getClassName());
            String link = started.getStringExtra("link");
            links.add(link);
            // The link is the assertion message, so a failure names the entry involved.
            assertEquals(link, coachData.getJSONObject(link).getString("headTitle"),
                    Robolectric.buildActivity(Show_CoachLayout.class, started).setup().get().getTitle().toString());
        }
        assertEquals(16, links.size());
    }

    @Test
    public void imagesEntryShowsTheImageWithoutTabs() {
        // SBGR is shown as a single image without tabs: the tab bar is gone and the scrolling
        // image view holds the picture.
        Show_CoachLayout screen = show("SBGR");
        assertEquals("Garib Rath (3A)", screen.getTitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_show_without_tabs_scroll).getVisibility());
        ImageView image = screen.findViewById(R.id.image_show_without_tabs);
        // The image loads asynchronously, and the test passes once its drawable is set.
        StandInRule.await(() -> image.getDrawable() != null);
    }

    @Test
    public void tabsEntryShowsCaptionedImagesThenInfoThenImagesAgain() {
        // SB1A shows two tabs. The Layout tab comes first, and its fragment lists captions, each
        // followed by an image.
        Show_CoachLayout screen = show("SB1A");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tabs).getVisibility());
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Layout", tabs.getTabAt(0).getText());
        assertEquals("Info", tabs.getTabAt(1).getText());
        assertEquals("Coach|IMG|Cabins and coupes|IMG|", solneRia(screen));
        // Selecting Info swaps in a CoachInfoFragment, and the test checks the third child of its
        // lines box.
        tabs.getTabAt(1).select();
        View info = ((CoachInfoFragment) shown(screen)).getView();
        assertEquals("Info", ((TextView) info.findViewById(R.id.coach_info_title)).getText());
        assertEquals("Berths are lower and upper only.",
                ((TextView) ((ViewGroup) info.findViewById(R.id.coach_info_lines)).getChildAt(2)).getText());
        // Going back to Layout must rebuild the same captioned images.
        tabs.getTabAt(0).select();
        assertEquals("Coach|IMG|Cabins and coupes|IMG|", solneRia(screen));
    }

    @Test
    public void singleImageTabShowsTheImageAlone() {
        // SBSL gives a fragment that holds one image and no caption.
        assertEquals("IMG|", solneRia(show("SBSL")));
    }
}
