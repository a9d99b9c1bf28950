/*
 * Declares only getCode and getMessage, while the real MAX error interface has more getters, such
 * as getWaterfall and getMediatedNetworkErrorCode.
 */
package com.applovin.mediation;

/**
 * Stand-in for an AppLovin MAX error; the stand-in loader never reports one.
 */
public interface MaxError {

    int getCode();

    String getMessage();
}
