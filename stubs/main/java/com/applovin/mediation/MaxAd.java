package com.applovin.mediation;

/**
 * Stand-in for an AppLovin MAX ad; the stand-in loader never loads one.
 */
public interface MaxAd {
}
