/*
 * BannerAds and NativeAds each own one of these: they queue requests here, call show when an ad is
 * ready, and call remove on destroy, which detaches the activity's ads and hands them back for the
 * caller to destroy. The map keeps each activity and its ads until remove runs for it.
 */
package com.velmevan.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * The ads of one format in containers of activities: the requests that wait for an ad, and the ads
 * shown, by activity.
 */
internal class AdPlacements<T>(private val viewOf: (T) -> View) {
    val pendingRequests = ArrayDeque<Pair<Activity, ViewGroup>>()
    private val shown = HashMap<Activity, MutableList<T>>()

    fun dropRequestsOfFinishedActivities() =
        pendingRequests.removeAll { (activity, _) -> activity.isFinishing || activity.isDestroyed }

    fun show(activity: Activity, container: ViewGroup, ad: T) {
        // A container holds only its latest ad; an ad it replaces stays listed under the activity
        // until remove.
        container.removeAllViews()
        container.addView(viewOf(ad))
        shown.getOrPut(activity) { mutableListOf() } += ad
    }

    /** Drops the activity's requests and takes its ads out of their containers, returning them. */
    fun remove(activity: Activity): List<T> {
        pendingRequests.removeAll { it.first == activity }
        return shown.remove(activity).orEmpty().onEach { ad ->
            viewOf(ad).let { (it.parent as? ViewGroup)?.removeView(it) }
        }
    }
}
