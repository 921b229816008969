// Stand-in for the AppLovin MAX SDK, which cannot run here: only the members this project calls.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/** The stand-ins' full-screen ad: a load reports loaded on the main looper, and is then ready. */
public abstract class FullscreenAdStandIn {
    private MaxAdListener listener;
    private boolean ready;

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    public void loadAd() {
        // Always succeeds here; the SDK can report a failed load.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onAdLoaded(new MaxAd() {});
        });
    }

    public boolean isReady() { return ready; }
}
