// Stand-in for the TradPlus SDK, which no registry here serves: only the members this project calls.
package com.tradplus.ads.base.bean;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;

public class TPBaseAd {
    private final TPNativeAdView tpNativeView;

    public TPBaseAd(TPNativeAdView tpNativeView) { this.tpNativeView = tpNativeView; }

    public TPNativeAdView getTpNativeView() { return tpNativeView; }
}
