/*
 * Displays the layout entry for one coach type. It reads the "link" extra, looks it up in the JSON
 * held in the coach_data string resource, and sets the title from "headTitle". An entry with
 * "tabs" goes to setupTabs: it adds one tab per element and hosts SolneRiaFragment or
 * CoachInfoFragment in fragment_show, passing each its JSON text under "data". Otherwise showImage
 * loads the first "images" element with Glide. Each path hides the other's container, so one of
 * the two is visible.
 */
package com.Dorrelix.Railman.TrainSafar.Coach_Layout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Dorrelix.Railman.TrainSafar.R;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import coachinfo.CoachInfoFragment;
import solneria.ui.SolneRiaFragment;

public class Show_CoachLayout extends AppCompatActivity {

    /**
     * Assigned in onCreate before either helper runs; both helpers toggle or fill these views.
     */
    LinearLayoutCompat tabsContainer;
    ScrollView imageScrollView;
    ImageView imageView;
    TabLayout tabLayout;

    /**
     * Reads only element 0; an empty array throws JSONException into onCreate's catch after the
     * containers are already toggled. The URL is the fixed prefix followed directly by "path",
     * with no separator added between them.
     */
    private void showImage(JSONArray images) throws JSONException {
        tabsContainer.setVisibility(View.GONE);
        imageScrollView.setVisibility(View.VISIBLE);
        JSONObject image = images.getJSONObject(0);
        String imgSrc = "https://images.ixigo.com" + image.getString("path");
        Glide.with(Show_CoachLayout.this)
                .load(imgSrc)
                .into(imageView);
    }

    /**
     * Expects at least two entries. Index 0 feeds SolneRiaFragment and index 1 feeds
     * CoachInfoFragment. With fewer entries, getJSONObject(1) throws before any tab is added.
     */
    private void setupTabs(JSONArray tabs) {
        imageScrollView.setVisibility(View.GONE);
        // Visibility is switched before any parsing, so a JSON failure below still leaves the tabs
        // container shown, possibly with no tabs or fragment.
        tabsContainer.setVisibility(View.VISIBLE);

        try {

            final JSONObject layoutTabData = tabs.getJSONObject(0);
            final JSONObject infoTabData = tabs.getJSONObject(1);

            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tabEntry = tabs.getJSONObject(i);
                // Tab i is labelled with element i's "text". The first tab added is selected
                // automatically, but the listener is registered afterwards, so that selection
                // fires nothing; hence the explicit first transaction below.
                tabLayout.addTab(tabLayout.newTab().setText(tabEntry.getString("text")), i);
            }

            Bundle bundle = new Bundle();
            // String.valueOf gives the object's JSON text, so each fragment receives a string to
            // parse, not the JSONObject itself.
            bundle.putString("data", String.valueOf(layoutTabData));
            SolneRiaFragment solneRiaFragment = new SolneRiaFragment();
            solneRiaFragment.setArguments(bundle);
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.fragment_show, solneRiaFragment);
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            mFragmentTransaction.commit();

            // Each selection builds a new fragment and replaces fragment_show. onTabReselected is
            // empty, so tapping the current tab does not reload it.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                Fragment fragment;
                Bundle bundle;

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // Only positions 0 and 1 are handled; they map to the two objects read at the
                    // start of setupTabs.
                    switch (tab.getPosition()) {
                        case 0:
                            bundle = new Bundle();
                            bundle.putString("data", String.valueOf(layoutTabData));
                            fragment = new SolneRiaFragment();
                            fragment.setArguments(bundle);
                            break;
                        case 1:
                            bundle = new Bundle();
                            bundle.putString("data", String.valueOf(infoTabData));
                            fragment = new CoachInfoFragment();
                            fragment.setArguments(bundle);
                            break;
                    }
                    FragmentManager mFragmentManager = getSupportFragmentManager();
                    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.fragment_show, fragment);
                    mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    mFragmentTransaction.commit();

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_coach_layout);


        tabLayout = findViewById(R.id.tabLayout);
        imageScrollView = findViewById(R.id.image_show_without_tabs_scroll);
        imageView = findViewById(R.id.image_show_without_tabs);
        tabsContainer = findViewById(R.id.tabs);

        Intent data = getIntent();
        // The code is used unchanged as a key. If it is absent from the data, getJSONObject throws
        // into the catch below, and no title or content is set.
        String itemLink = data.getStringExtra("link");

        try {
            JSONObject coachData = new JSONObject(getString(R.string.coach_data));
            JSONObject layoutData = coachData.getJSONObject(itemLink);
            setTitle(layoutData.getString("headTitle"));
            // The presence of "tabs" decides the mode. Without it, "images" must exist, or the
            // lookup throws.
            if (layoutData.has("tabs")) {
                JSONArray tabData = layoutData.getJSONArray("tabs");
                setupTabs(tabData);
            } else {
                JSONArray imageData = layoutData.getJSONArray("images");
                showImage(imageData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
