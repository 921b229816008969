// Stand-in for the TradPlus SDK, which no registry here serves: only the members this project calls.
package com.tradplus.ads.base.common;

import android.widget.ImageView;

/** With no network here, an image URL loads nothing. */
public class TPImageLoader {
    private static final TPImageLoader INSTANCE = new TPImageLoader();

    public static TPImageLoader getInstance() { return INSTANCE; }

    /**
     * Sets no image here; TradPlus loads the URL into the view.
     */
    public void loadImage(ImageView view, String url) {
    }
}
