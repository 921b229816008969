/*
 * Three full-screen formats share one base class that owns a single SDK ad object per format. That
 * object is created on the first load with the application context and that format's unit ID, then
 * reused for every later load. Overlapping loads are stopped only by the loading flag, which is
 * set before load and cleared by either load callback, so each create must make this object the
 * ad's listener. The display, click and reward callbacks do nothing here.
 */
package com.velmevan.ads

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * One full-screen format. A load starts unless an ad is loaded or loading; after a failed load the
 * next call tries again.
 */
abstract class FullScreenAd<T : Any>(private val format: String) : MaxRewardedAdListener {
    private var ad: T? = null
    private var loading = false

    /** Creates the ad with this object as its listener. */
    protected abstract fun create(adUnitId: String, context: Context): T
    protected abstract fun T.ready(): Boolean
    protected abstract fun T.load()

    /**
     * False while no ad object has been created yet.
     */
    internal fun isReady(): Boolean = ad?.ready() == true

    fun loadAd(context: Context) {
        if (loading || isReady()) return
        val current = ad ?: create(AdsManager.adUnitId(format), context.applicationContext).also { ad = it }
        loading = true
        current.load()
    }

    override fun onAdLoaded(ad: MaxAd) {
        loading = false
    }

    /**
     * Only the flag changes, so a retry reuses the same ad object.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        loading = false
    }

    override fun onAdDisplayed(ad: MaxAd) {}
    override fun onAdHidden(ad: MaxAd) {}
    override fun onAdClicked(ad: MaxAd) {}
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {}
}

object AppOpenAds : FullScreenAd<MaxAppOpenAd>("app_open") {
    override fun create(adUnitId: String, context: Context) = MaxAppOpenAd(adUnitId, context).apply { setListener(this@AppOpenAds) }
    override fun MaxAppOpenAd.ready() = isReady
    override fun MaxAppOpenAd.load() = loadAd()

    /**
     * loadAd already skips when an ad is ready or loading, so calling this for every activity is
     * harmless.
     */
    fun loadAdIfNecessary(activity: Activity) = loadAd(activity)
}

object InterstitialAds : FullScreenAd<MaxInterstitialAd>("interstitial") {
    override fun create(adUnitId: String, context: Context) = MaxInterstitialAd(adUnitId, context).apply { setListener(this@InterstitialAds) }
    override fun MaxInterstitialAd.ready() = isReady
    override fun MaxInterstitialAd.load() = loadAd()
}

object RewardedAds : FullScreenAd<MaxRewardedAd>("rewarded") {
    /**
     * Unlike the other two formats, the rewarded ad comes from getInstance rather than a
     * constructor.
     */
    override fun create(adUnitId: String, context: Context) = MaxRewardedAd.getInstance(adUnitId, context).apply { setListener(this@RewardedAds) }
    override fun MaxRewardedAd.ready() = isReady
    override fun MaxRewardedAd.load() = loadAd()
}
