package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK. Initialising does nothing; no ad is ever shown.
 */
public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
