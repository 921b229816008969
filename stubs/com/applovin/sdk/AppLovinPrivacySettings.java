// Stand-in for the AppLovin MAX SDK, which cannot run here: only the members this project calls.
package com.applovin.sdk;

/** Keeps each value it is given where a test can read it; null until set. */
public final class AppLovinPrivacySettings {
    public static Boolean hasUserConsent;
    public static Boolean doNotSell;

    public static void setHasUserConsent(boolean value) { hasUserConsent = value; }

    public static void setDoNotSell(boolean value) { doNotSell = value; }
}
