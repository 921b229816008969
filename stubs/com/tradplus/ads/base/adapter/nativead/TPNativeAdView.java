// Stand-in for the TradPlus SDK, which no registry here serves: only the members this project calls.
package com.tradplus.ads.base.adapter.nativead;

import android.graphics.drawable.Drawable;
import android.view.View;

/** The assets of one native ad; any may be null. */
public class TPNativeAdView {
    public String title;
    public String subTitle;
    public String callToAction;
    public Double starRating;
    public String iconImageUrl;
    public Drawable iconImage;
    public View iconView;
    public String mainImageUrl;
    public Drawable mainImage;
    public View mediaView;
    public Object adChoiceView;
}
