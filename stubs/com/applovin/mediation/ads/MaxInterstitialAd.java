// Stand-in for the AppLovin MAX SDK, which cannot run here: only the members this project calls.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxInterstitialAd extends FullscreenAdStandIn {
    public MaxInterstitialAd(String adUnitId, Context context) {
    }
}
