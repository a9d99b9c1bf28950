package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;

/**
 * Stand-in for the AppLovin MAX native ad loader. It loads nothing, so its listener never
 * gets an ad.
 */
public class MaxNativeAdLoader {

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    /**
     * The listener is not kept here; the real loader keeps it and reports to it the results of
     * loadAd, which this stub does not declare.
     */
    public void setNativeAdListener(MaxNativeAdListener listener) {
    }

    public void destroy(MaxAd nativeAd) {
    }
}
