// Stand-in for the AppLovin MAX SDK, which cannot run here: only the members this project calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import java.util.HashSet;
import java.util.Set;

/** Loads report an ad on the main looper; it renders until it is destroyed. Its ads carry no assets. */
public class MaxNativeAdLoader {
    private final Set<MaxAd> ads = new HashSet<>();
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) { this.listener = listener; }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAd ad = new MaxAd() {};
            ads.add(ad);
            if (listener != null) listener.onNativeAdLoaded(null, ad);
        });
    }

    /**
     * The SDK binds the ad's assets into the view; this only reports whether the ad is loaded and
     * not destroyed.
     */
    public boolean render(MaxNativeAdView view, MaxAd ad) { return ads.contains(ad); }

    public void destroy(MaxAd ad) { ads.remove(ad); }
}
