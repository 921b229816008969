/*
 * Each request made after start-up gets a new banner view, placed in its container before loadAd
 * is called. Queued requests are served when AdsManager's SDK-ready callback calls
 * processPendingRequests, and onActivityDestroyed detaches and destroys that activity's banners.
 */
package com.velmevan.ads

import android.app.Activity
import android.view.ViewGroup
import com.applovin.mediation.ads.MaxAdView

/** Banners in containers of activities. A request made before the SDK is ready waits for it. */
object BannerAds {
    private val placements = AdPlacements<MaxAdView> { it }

    fun showBanner(activity: Activity, container: ViewGroup) {
        if (!AdsManager.isSdkInitialized()) {
            placements.pendingRequests += activity to container
            return
        }
        val banner = MaxAdView(AdsManager.adUnitId("banner"), activity)
        placements.show(activity, container, banner)
        banner.loadAd()
    }

    fun processPendingRequests() {
        placements.dropRequestsOfFinishedActivities()
        // Copying and clearing first matters: if the SDK were still not ready, showBanner would
        // queue each request again into the deque being walked.
        val requests = placements.pendingRequests.toList()
        placements.pendingRequests.clear()
        requests.forEach { (activity, container) -> showBanner(activity, container) }
    }

    fun onActivityDestroyed(activity: Activity) {
        placements.remove(activity).forEach { it.destroy() }
    }
}
