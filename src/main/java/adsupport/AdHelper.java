/*
 * Every call returns a fresh AdController for the given activity; nothing is cached or shared
 * between calls.
 */
package adsupport;

import android.app.Activity;

import ads.AdController;

/**
 * Hands out the app's plain ad holder. Ads are not rebuilt here: no ad is loaded.
 */
public class AdHelper {

    public static AdController forActivity(Activity activity) {
        return new AdController(activity);
    }
}
