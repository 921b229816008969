// Stand-in for the AppLovin MAX SDK, which cannot run here: only the members this project calls.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkInitializationConfiguration {
    /**
     * Ignores the key here, which the SDK initializes with.
     */
    public static Builder builder(String sdkKey, Context context) { return new Builder(); }

    public static final class Builder {
        public AppLovinSdkInitializationConfiguration build() { return new AppLovinSdkInitializationConfiguration(); }
    }
}
