package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK configuration; the stand-in SDK never makes one.
 */
public interface AppLovinSdkConfiguration {
}
