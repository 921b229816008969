// Stand-in for the TradPlus SDK, which no registry here serves: only the members this project calls.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.view.ViewGroup;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.TradPlusSdk;

/** A show renders the loaded ad through the render into the container, then reports the impression. */
public class TPNative {
    /** Set only by a test: the assets of the next native ad, as a network would serve them. */
    public static TPNativeAdView nextAdView;
    private NativeAdListener listener;
    private TPBaseAd ad;

    public TPNative(Context context, String unitId) {
    }

    public void setAdListener(NativeAdListener listener) { this.listener = listener; }

    public void loadAd() {
        TPNativeAdView assets = nextAdView != null ? nextAdView : new TPNativeAdView();
        nextAdView = null;
        TradPlusSdk.reportLoad(() -> {
            if (listener == null) return;
            ad = new TPBaseAd(assets);
            listener.onAdLoaded(new TPAdInfo(), ad);
        }, error -> {
            if (listener != null) listener.onAdLoadFailed(error);
        });
    }

    public void showAd(ViewGroup container, TPNativeAdRender render, String sceneId) {
        if (ad == null) return;
        ViewGroup adView = render.renderAdView(ad.getTpNativeView());
        container.removeAllViews();
        container.addView(adView);
        if (listener != null) listener.onAdImpression(new TPAdInfo());
    }

    public void onDestroy() {
        listener = null;
        ad = null;
    }
}
