// Stand-in for the AppLovin MAX SDK, which cannot run here: only the members this project calls.
package com.applovin.mediation.nativeAds;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import com.applovin.mediation.MaxAdFormat;
import java.util.List;

/**
 * Keeps the builder it was made with and reads its title, body, call to action and icon from it on
 * each call, so a setter called on that builder later changes what these getters return.
 */
public class MaxNativeAd {
    private final Builder builder;

    public MaxNativeAd(Builder builder) { this.builder = builder; }

    public String getTitle() { return builder.title; }

    public String getBody() { return builder.body; }

    public String getCallToAction() { return builder.callToAction; }

    public MaxNativeAdImage getIcon() { return builder.icon; }

    /** A mediated ad fills the container's views here; this one has nothing to fill. */
    public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) { return false; }

    public static class Builder {
        private MaxAdFormat adFormat;
        private String title;
        private String body;
        private String callToAction;
        private Double starRating;
        private MaxNativeAdImage icon;
        private View mediaView;
        private View optionsView;

        public Builder setAdFormat(MaxAdFormat adFormat) { this.adFormat = adFormat; return this; }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setBody(String body) { this.body = body; return this; }

        public Builder setCallToAction(String callToAction) { this.callToAction = callToAction; return this; }

        public Builder setStarRating(Double starRating) { this.starRating = starRating; return this; }

        public Builder setIcon(MaxNativeAdImage icon) { this.icon = icon; return this; }

        public Builder setMediaView(View mediaView) { this.mediaView = mediaView; return this; }

        public Builder setOptionsView(View optionsView) { this.optionsView = optionsView; return this; }
    }

    public static class MaxNativeAdImage {
        private final Uri uri;

        public MaxNativeAdImage(Uri uri) { this.uri = uri; }

        public Uri getUri() { return uri; }
    }
}
