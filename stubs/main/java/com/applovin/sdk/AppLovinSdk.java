package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK. It contacts no ad network, and initialising never completes,
 * so the listener is never called.
 */
public class AppLovinSdk {

    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
    }

    /**
     * The provider name is ignored here, while the real SDK records it as its mediation provider.
     */
    public void setMediationProvider(String mediationProvider) {
    }
}
