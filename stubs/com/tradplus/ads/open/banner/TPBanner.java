// Stand-in for the TradPlus SDK, which no registry here serves: only the members this project calls.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

/** A destroyed banner reports nothing more. */
public class TPBanner extends FrameLayout {
    private BannerAdListener listener;

    public TPBanner(Context context) { super(context); }

    public void setAdListener(BannerAdListener listener) { this.listener = listener; }

    /**
     * The unit id is ignored here, and no ad view is added; TradPlus loads that unit's banner into
     * this view.
     */
    public void loadAd(String unitId) {
        TradPlusSdk.reportLoad(() -> {
            if (listener != null) listener.onAdLoaded(new TPAdInfo());
        }, error -> {
            if (listener != null) listener.onAdLoadFailed(error);
        });
    }

    public void onDestroy() {
        listener = null;
        removeAllViews();
    }
}
