// Stand-in for the AppLovin MAX SDK, which cannot run here: only the members this project calls.
package com.applovin.mediation.nativeAds;

/** The layout of a native ad view and the ids of its asset views. */
public class MaxNativeAdViewBinder {
    final int layoutResourceId;
    int titleTextViewId;
    int bodyTextViewId;
    int iconImageViewId;
    int mediaContentViewGroupId;
    int optionsContentViewGroupId;
    int callToActionButtonId;

    private MaxNativeAdViewBinder(int layoutResourceId) { this.layoutResourceId = layoutResourceId; }

    public static class Builder {
        private final MaxNativeAdViewBinder binder;

        public Builder(int layoutResourceId) { binder = new MaxNativeAdViewBinder(layoutResourceId); }

        public Builder setTitleTextViewId(int id) { binder.titleTextViewId = id; return this; }

        public Builder setBodyTextViewId(int id) { binder.bodyTextViewId = id; return this; }

        public Builder setIconImageViewId(int id) { binder.iconImageViewId = id; return this; }

        public Builder setMediaContentViewGroupId(int id) { binder.mediaContentViewGroupId = id; return this; }

        public Builder setOptionsContentViewGroupId(int id) { binder.optionsContentViewGroupId = id; return this; }

        public Builder setCallToActionButtonId(int id) { binder.callToActionButtonId = id; return this; }

        public MaxNativeAdViewBinder build() { return binder; }
    }
}
