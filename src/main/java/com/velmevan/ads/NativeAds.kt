/*
 * processPendingRequests is the one place where ads meet requests: showNativeAd queues a request
 * and then calls it, and onNativeAdLoaded calls it after caching each ad, so cached and late ads
 * take the same path, both in FIFO order. One loader, created on first use with the application
 * context, serves both preloads and request-driven loads. Its listener is this object, so every
 * finished load, preload or not, lands in the cache.
 */
package com.velmevan.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.velmevan.scangen.R

/**
 * Native ads: a cache that preloads fill, and requests to show one in a container, served from the
 * cache or else waiting for a load. Each is rendered into R.layout.native_ad_view.
 */
object NativeAds : MaxNativeAdListener() {
    private val cache = ArrayDeque<MaxAd>()
    private val placements = AdPlacements<Pair<MaxNativeAdView, MaxAd>> { it.first }
    private var loader: MaxNativeAdLoader? = null

    private val binder by lazy {
        MaxNativeAdViewBinder.Builder(R.layout.native_ad_view)
            .setTitleTextViewId(R.id.title_text_view)
            .setBodyTextViewId(R.id.body_text_view)
            .setIconImageViewId(R.id.icon_image_view)
            .setMediaContentViewGroupId(R.id.media_view_container)
            .setOptionsContentViewGroupId(R.id.ad_options_view)
            .setCallToActionButtonId(R.id.cta_button)
            .build()
    }

    private fun loader(context: Context): MaxNativeAdLoader = loader
        ?: MaxNativeAdLoader(AdsManager.adUnitId("native"), context.applicationContext).also {
            it.setNativeAdListener(this)
            loader = it
        }

    fun isCacheEmptyAndNoPendingRequests() = cache.isEmpty() && placements.pendingRequests.isEmpty()

    fun preloadAds(activity: Activity) = loader(activity).loadAd()

    fun showNativeAd(activity: Activity, container: ViewGroup) {
        placements.pendingRequests += activity to container
        // Before the SDK starts, the request only waits until AdsManager processes the queue.
        if (AdsManager.isSdkInitialized()) processPendingRequests()
    }

    /** Serves the waiting requests from the cache, and loads for those left. */
    fun processPendingRequests() {
        placements.dropRequestsOfFinishedActivities()
        while (placements.pendingRequests.isNotEmpty() && cache.isNotEmpty()) {
            val (activity, container) = placements.pendingRequests.removeFirst()
            val ad = cache.removeFirst()
            val adView = MaxNativeAdView(binder, activity)
            loader(activity).render(adView, ad)
            placements.show(activity, container, adView to ad)
        }
        // One load per call: with two requests and an empty cache this loads once, that ad serves
        // the first request, and the same pass loads again for the second.
        placements.pendingRequests.firstOrNull()?.let { (activity, _) -> loader(activity).loadAd() }
    }

    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        cache.addLast(ad)
        processPendingRequests()
    }

    fun onActivityDestroyed(activity: Activity) {
        // The loader that rendered these ads also destroys them.
        placements.remove(activity).forEach { (_, ad) -> loader?.destroy(ad) }
    }
}
