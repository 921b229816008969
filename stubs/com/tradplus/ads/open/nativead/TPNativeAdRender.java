// Stand-in for the TradPlus SDK, which no registry here serves: only the members this project calls.
package com.tradplus.ads.open.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import java.util.ArrayList;
import java.util.List;

/** Builds the view of a native ad; the views registered as clickable join clickViews. */
public abstract class TPNativeAdRender {
    protected final List<View> clickViews = new ArrayList<>();

    public abstract ViewGroup createAdLayoutView();

    public abstract ViewGroup renderAdView(TPNativeAdView adView);

    public void setImageView(ImageView view, boolean clickable) { register(view, clickable); }

    public void setIconView(ImageView view, boolean clickable) { register(view, clickable); }

    public void setTitleView(TextView view, boolean clickable) { register(view, clickable); }

    public void setSubTitleView(TextView view, boolean clickable) { register(view, clickable); }

    public void setCallToActionView(TextView view, boolean clickable) { register(view, clickable); }

    public void setAdChoicesContainer(FrameLayout view, boolean clickable) { register(view, clickable); }

    private void register(View view, boolean clickable) {
        if (clickable) clickViews.add(view);
    }
}
