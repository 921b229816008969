// Stand-in for the AppLovin MAX SDK, which cannot run here: only the members this project calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view with no creative to fetch: loading shows nothing, destroying empties it. */
public class MaxAdView extends FrameLayout {
    public MaxAdView(String adUnitId, Context context) { super(context); }

    /**
     * Loads nothing in this stub, where the SDK fetches a banner.
     */
    public void loadAd() {
    }

    public void destroy() { removeAllViews(); }
}
