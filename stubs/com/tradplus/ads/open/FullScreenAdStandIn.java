// Stand-in for the TradPlus SDK, which no registry here serves: only the members this project calls.
package com.tradplus.ads.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/** The stand-ins' full-screen ad: ready after a load; a show reports its events on the main looper. */
public abstract class FullScreenAdStandIn<L> {
    protected L listener;
    private boolean ready;

    public void setAdListener(L listener) { this.listener = listener; }

    protected abstract void loaded(TPAdInfo info);

    protected abstract void failed(TPAdError error);

    protected abstract void shown(TPAdInfo info);

    public void loadAd() {
        TradPlusSdk.reportLoad(() -> {
            if (listener == null) return;
            ready = true;
            loaded(new TPAdInfo());
        }, error -> {
            if (listener != null) failed(error);
        });
    }

    public boolean isReady() { return ready; }

    public void showAd(Activity activity, String sceneId) {
        // Nothing is displayed, and the activity and scene id go unused; only the listener's
        // events are posted, where TradPlus opens the ad in the activity.
        if (!ready) return;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) shown(new TPAdInfo());
        });
    }

    public void onDestroy() {
        listener = null;
        ready = false;
    }
}
