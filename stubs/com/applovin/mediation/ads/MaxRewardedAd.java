// Stand-in for the AppLovin MAX SDK, which cannot run here: only the members this project calls.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxRewardedAd extends FullscreenAdStandIn {
    /**
     * A new ad each call here; the SDK keeps one per ad unit.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Context context) { return new MaxRewardedAd(); }
}
