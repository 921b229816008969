// Stand-in for the TradPlus SDK, which no registry here serves: only the members this project calls.
package com.tradplus.ads.open.interstitial;

import android.content.Context;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.FullScreenAdStandIn;

/** A show reports the impression, then the close. */
public class TPInterstitial extends FullScreenAdStandIn<InterstitialAdListener> {
    public TPInterstitial(Context context, String unitId) {
    }

    @Override
    protected void loaded(TPAdInfo info) { listener.onAdLoaded(info); }

    @Override
    protected void failed(TPAdError error) { listener.onAdFailed(error); }

    @Override
    protected void shown(TPAdInfo info) {
        listener.onAdImpression(info);
        listener.onAdClosed(info);
    }
}
