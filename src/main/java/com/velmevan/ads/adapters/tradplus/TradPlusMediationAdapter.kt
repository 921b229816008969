/*
 * Connects AppLovin MAX mediation calls to the TradPlus SDK for banner, interstitial, rewarded and
 * native ads. Each load or show override checks the placement id on the caller's thread and then
 * posts the work to the main thread. There, a companion helper builds the TradPlus object and
 * attaches a listener that reposts each TradPlus callback to the main thread as the matching MAX
 * listener call. The helper stores the object in one of the adapter's four fields, where show and
 * onDestroy later find it. SDK initialization is shared by all adapter instances through companion
 * state guarded by one lock, and TradPlus errors become MaxAdapterError values through alMaxError.
 * A show call only reaches TradPlus when a prior load left a ready object in the field.
 */
package com.velmevan.ads.adapters.tradplus

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.MediationAdapterBase
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.velmevan.scangen.R
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.base.bean.TPBaseAd
import com.tradplus.ads.base.common.TPImageLoader
import com.tradplus.ads.open.TradPlusSdk
import com.tradplus.ads.open.banner.BannerAdListener
import com.tradplus.ads.open.banner.TPBanner
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import com.tradplus.ads.open.interstitial.TPInterstitial
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative
import com.tradplus.ads.open.nativead.TPNativeAdRender
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward

/**
 * Each field below holds at most one TradPlus object per format, replaced by the next load of that
 * format and cleared by releaseAds.
 */
class TradPlusMediationAdapter(sdk: AppLovinSdk) : MediationAdapterBase(sdk), 
    MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter, MaxNativeAdAdapter {

    /**
     * Set by startAdViewLoad only after loadAd returns without throwing, and destroyed before the
     * next banner is built.
     */
    private var tpBanner: TPBanner? = null
    /**
     * Assigned after loadAd starts; startInterstitialShow reads it to decide between showAd and
     * AD_NOT_READY.
     */
    private var tpInterstitial: TPInterstitial? = null
    /**
     * Written by startRewardedLoad and read by startRewardedShow in the same way as the
     * interstitial field.
     */
    private var tpReward: TPReward? = null
    /**
     * Assigned before its listener and load start, so an onDestroy posted during a native load can
     * still release the loader.
     */
    private var tpNativeLoader: TPNative? = null

    /**
     * The TradPlus SDK version string with ".0" appended, so the adapter version always has one
     * more component than getSdkVersion.
     */
    override fun getAdapterVersion(): String = TradPlusSdk.getSdkVersion() + ".0"
    override fun getSdkVersion(): String = TradPlusSdk.getSdkVersion()

    override fun initialize(
        parameters: MaxAdapterInitializationParameters,
        activity: Activity,
        onCompletionListener: MaxAdapter.OnCompletionListener
    ) {
        // Unlocked fast path: once any init callback has set the volatile flag, later calls
        // succeed at once without posting to the main thread.
        if (isSdkInitialized) {
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
            return
        }

        // A missing key yields the null default, so both an absent and a blank app id fail here
        // without touching the TradPlus SDK.
        val appId = parameters.serverParameters.getString("app_id", null)
        if (appId.isNullOrBlank()) {
            Log.e(TAG, "TradPlus App ID is missing from server parameters.")
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "Missing App ID")
            return
        }

        // Ensure initialization happens on the main thread
        AppLovinSdkUtils.runOnUiThread(Runnable {
            // The activity is passed along only so startSdkInit can take its application context.
            startSdkInit(onCompletionListener, appId, activity)
        })
    }

    /**
     * Release is posted to the main thread, the same thread on which the load helpers assign the
     * fields it clears.
     */
    override fun onDestroy() {
        // Release ads on the main thread
        AppLovinSdkUtils.runOnUiThread(Runnable {
            releaseAds(this)
        })
    }

    // Banner loading
    override fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters,
        adFormat: MaxAdFormat,
        activity: Activity,
        listener: MaxAdViewAdapterListener
    ) {
        // A null or blank placement id fails synchronously with INVALID_CONFIGURATION, and nothing
        // is posted.
        val unitId = parameters.thirdPartyAdPlacementId
        if (unitId.isNullOrBlank()) {
            listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        AppLovinSdkUtils.runOnUiThread(Runnable {
            startAdViewLoad(this, activity, listener, unitId)
        })
    }

    // Interstitial loading & display
    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxInterstitialAdapterListener
    ) {
        // Same placement id check as the banner path; on failure no TradPlus interstitial is
        // created.
        val unitId = parameters.thirdPartyAdPlacementId
        if (unitId.isNullOrBlank()) {
            listener.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        AppLovinSdkUtils.runOnUiThread(Runnable {
            startInterstitialLoad(this, activity, unitId, listener)
        })
    }

    /**
     * The stored interstitial decides the outcome; the response parameters are not read when
     * showing.
     */
    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxInterstitialAdapterListener
    ) {
        AppLovinSdkUtils.runOnUiThread(Runnable {
            startInterstitialShow(this, activity, listener)
        })
    }

    // Rewarded loading & display
    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxRewardedAdapterListener
    ) {
        // Same placement id check; an invalid id leaves tpReward untouched.
        val unitId = parameters.thirdPartyAdPlacementId
        if (unitId.isNullOrBlank()) {
            listener.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        AppLovinSdkUtils.runOnUiThread(Runnable {
            startRewardedLoad(this, activity, unitId, listener)
        })
    }

    /**
     * The display outcome reaches MAX through the listener, either from TradPlus callbacks or from
     * AD_NOT_READY.
     */
    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxRewardedAdapterListener
    ) {
        AppLovinSdkUtils.runOnUiThread(Runnable {
            startRewardedShow(this, activity, listener)
        })
    }

    // Native loading
    override fun loadNativeAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxNativeAdAdapterListener
    ) {
        // Same placement id check; an invalid id leaves tpNativeLoader untouched.
        val unitId = parameters.thirdPartyAdPlacementId
        if (unitId.isNullOrBlank()) {
            listener.onNativeAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION)
            return
        }

        AppLovinSdkUtils.runOnUiThread(Runnable {
            startNativeAdLoad(activity, unitId, this, listener)
        })
    }

    /**
     * The mapping is based only on message text, tested in order and ignoring case, and the first
     * match wins. For example, "Connection timeout" matches the network/connection branch first
     * and gives -5207, not -5206. A null error uses code -1 and the fallback message, which
     * matches no branch and gives -5200.
     */
    private fun alMaxError(error: TPAdError?): MaxAdapterError {
        val code = error?.errorCode ?: -1
        val msg = error?.errorMsg ?: "Unknown TradPlus Error"

        // Map the TradPlus message onto MAX error codes
        val alMaxCode = when {
            // For example, "No Ad Available" contains "no ad" when case is ignored and maps to
            // 204.
            msg.contains("no ad", true) -> 204
            msg.contains("network", true) || msg.contains("connection", true) -> -5207
            msg.contains("timeout", true) -> -5206
            else -> -5200
        }

        // The TradPlus code is kept only in the message text, e.g. "Unknown TradPlus Error
        // (TradPlus Code: -1)".
        return MaxAdapterError(alMaxCode, "$msg (TradPlus Code: $code)")
    }

    companion object {
        private const val TAG = "TradPlusMedAdapter"
        /**
         * Written only in notifyInitSuccess. It is volatile so that the unlocked read in
         * initialize sees a value set on another thread, and it lives in the companion so every
         * adapter instance shares it.
         */
        @Volatile
        private var isSdkInitialized = false
        /**
         * Guards pendingInitListeners and the check-then-init sequence in startSdkInit; the
         * TradPlus init callback also takes it while draining the list.
         */
        private val initLock = Any()
        /** The completion listeners of every initialize call still waiting for the init listener. */
        private val pendingInitListeners = mutableListOf<MaxAdapter.OnCompletionListener>()

        /**
         * Rechecks the flag under the lock because two initialize calls can both pass the unlocked
         * check before either init completes. Each call that is still uninitialized queues its
         * listener, installs the init listener and calls initSdk again.
         */
        private fun startSdkInit(listener: MaxAdapter.OnCompletionListener, appId: String, activity: Activity) {
            synchronized(initLock) {
                if (isSdkInitialized) {
                    listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
                    return
                }

                try {
                    Log.d(TAG, "Initializing TradPlus SDK with App ID: $appId")
                    // The listener is set before initSdk, so a completion reported during the
                    // initSdk call itself is still delivered. It completes every waiting call, as
                    // a later call replaces the SDK's one listener.
                    pendingInitListeners += listener
                    TradPlusSdk.setTradPlusInitListener {
                        // The list is copied and cleared while the lock is held, and the copies
                        // are notified after it is released, so MAX completion code never runs
                        // under initLock. For example, with A and B queued, one callback reports
                        // success to both and leaves the list empty.
                        synchronized(initLock) { pendingInitListeners.toList().also { pendingInitListeners.clear() } }.forEach(::notifyInitSuccess)
                    }
                    // The application context is passed, not the activity.
                    TradPlusSdk.initSdk(activity.applicationContext, appId)
                } catch (e: Throwable) {
                    val errorMessage = "TradPlus SDK init failed: ${e.message}"
                    Log.e(TAG, errorMessage, e)
                    // Removes this listener so a later success callback does not also report
                    // success for a call that already got a failure.
                    pendingInitListeners -= listener
                    listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, errorMessage)
                }
            }
        }

        /**
         * Sets the flag once per notified listener; setting it again has no further effect.
         */
        private fun notifyInitSuccess(listener: MaxAdapter.OnCompletionListener) {
            isSdkInitialized = true
            Log.i(TAG, "TradPlus SDK initialized successfully.")
            listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
        }

        // --- Helpers for callbacks from the TradPlus listeners ---
        private fun dispatchAdLoaded(listener: MaxInterstitialAdapterListener) {
            listener.onInterstitialAdLoaded()
        }

        /**
         * The error is mapped through the adapter instance because alMaxError is an instance
         * member, not a companion one.
         */
        private fun dispatchAdFailed(listener: MaxInterstitialAdapterListener, adapter: TradPlusMediationAdapter, error: TPAdError?) {
            listener.onInterstitialAdLoadFailed(adapter.alMaxError(error))
        }

        private fun dispatchAdImpression(listener: MaxInterstitialAdapterListener) {
            listener.onInterstitialAdDisplayed()
        }

        private fun dispatchAdClicked(listener: MaxInterstitialAdapterListener) {
            listener.onInterstitialAdClicked()
        }

        private fun dispatchAdClosed(listener: MaxInterstitialAdapterListener) {
            listener.onInterstitialAdHidden()
        }

        private fun dispatchAdLoaded(listener: MaxRewardedAdapterListener) {
            listener.onRewardedAdLoaded()
        }

        private fun dispatchAdFailed(listener: MaxRewardedAdapterListener, adapter: TradPlusMediationAdapter, error: TPAdError?) {
            listener.onRewardedAdLoadFailed(adapter.alMaxError(error))
        }

        private fun dispatchAdImpression(listener: MaxRewardedAdapterListener) {
            listener.onRewardedAdDisplayed()
        }

        private fun dispatchAdClicked(listener: MaxRewardedAdapterListener) {
            listener.onRewardedAdClicked()
        }

        private fun dispatchAdClosed(listener: MaxRewardedAdapterListener) {
            listener.onRewardedAdHidden()
        }

        /**
         * The reward comes from the base class's getReward; the TradPlus adInfo is not read.
         */
        private fun dispatchAdReward(listener: MaxRewardedAdapterListener, adapter: TradPlusMediationAdapter) {
            listener.onUserRewarded(adapter.getReward())
        }

        // --- Helper functions for ad lifecycle ---
        private fun createNativeAdBuilder(adObject: TPBaseAd): MaxNativeAd.Builder {
            return MaxNativeAd.Builder()
                .setAdFormat(MaxAdFormat.NATIVE)
                .setTitle(adObject.tpNativeView?.title)
                .setBody(adObject.tpNativeView?.subTitle)
                .setCallToAction(adObject.tpNativeView?.callToAction)
                .setStarRating(adObject.tpNativeView?.starRating)
                .setIcon(adObject.tpNativeView?.iconImageUrl?.let { MaxNativeAd.MaxNativeAdImage(Uri.parse(it)) })
                .setMediaView(null) // MediaView is handled by TPNative internally
                .setOptionsView(null)
        }

        /**
         * Each of the four objects is destroyed and its field nulled, so a later show finds null
         * and reports AD_NOT_READY.
         */
        private fun releaseAds(adapter: TradPlusMediationAdapter) {
            adapter.tpBanner?.onDestroy()
            adapter.tpBanner = null
            
            adapter.tpInterstitial?.onDestroy()
            adapter.tpInterstitial = null

            adapter.tpReward?.onDestroy()
            adapter.tpReward = null
            
            adapter.tpNativeLoader?.onDestroy()
            adapter.tpNativeLoader = null
        }

        /**
         * Each TradPlus callback is reposted with runOnUiThread, so the MAX listener is always
         * invoked on the main thread. The three video callbacks are ignored.
         */
        private fun startInterstitialLoad(adapter: TradPlusMediationAdapter, activity: Activity, unitId: String, listener: MaxInterstitialAdapterListener) {
            val interstitial = TPInterstitial(activity, unitId)
            interstitial.setAdListener(object : InterstitialAdListener {
                override fun onAdLoaded(adInfo: TPAdInfo) = AppLovinSdkUtils.runOnUiThread { dispatchAdLoaded(listener) }
                override fun onAdFailed(error: TPAdError) = AppLovinSdkUtils.runOnUiThread { dispatchAdFailed(listener, adapter, error) }
                override fun onAdImpression(adInfo: TPAdInfo) = AppLovinSdkUtils.runOnUiThread { dispatchAdImpression(listener) }
                override fun onAdClicked(adInfo: TPAdInfo) = AppLovinSdkUtils.runOnUiThread { dispatchAdClicked(listener) }
                override fun onAdClosed(adInfo: TPAdInfo) = AppLovinSdkUtils.runOnUiThread { dispatchAdClosed(listener) }
                override fun onAdVideoError(adInfo: TPAdInfo, error: TPAdError) {}
                override fun onAdVideoStart(adInfo: TPAdInfo) {}
                override fun onAdVideoEnd(adInfo: TPAdInfo) {}
            })
            interstitial.loadAd()
            // The field is assigned after loadAd is called; load results reach MAX through the
            // listener above, not through this field.
            adapter.tpInterstitial = interstitial
        }

        private fun startInterstitialShow(adapter: TradPlusMediationAdapter, activity: Activity, listener: MaxInterstitialAdapterListener) {
            // A null field and a not-ready interstitial both end in AD_NOT_READY; nothing is shown
            // in either case.
            if (adapter.tpInterstitial?.isReady == true) {
                adapter.tpInterstitial?.showAd(activity, null)
            } else {
                listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
            }
        }

        /**
         * Mirrors startInterstitialLoad and adds onAdReward, which forwards to onUserRewarded
         * through dispatchAdReward.
         */
        private fun startRewardedLoad(adapter: TradPlusMediationAdapter, activity: Activity, unitId: String, listener: MaxRewardedAdapterListener) {
            val reward = TPReward(activity, unitId)
            reward.setAdListener(object : RewardAdListener {
                override fun onAdLoaded(adInfo: TPAdInfo) = AppLovinSdkUtils.runOnUiThread { dispatchAdLoaded(listener) }
                override fun onAdFailed(error: TPAdError) = AppLovinSdkUtils.runOnUiThread { dispatchAdFailed(listener, adapter, error) }
                override fun onAdImpression(adInfo: TPAdInfo) = AppLovinSdkUtils.runOnUiThread { dispatchAdImpression(listener) }
                override fun onAdClicked(adInfo: TPAdInfo) = AppLovinSdkUtils.runOnUiThread { dispatchAdClicked(listener) }
                override fun onAdClosed(adInfo: TPAdInfo) = AppLovinSdkUtils.runOnUiThread { dispatchAdClosed(listener) }
                override fun onAdReward(adInfo: TPAdInfo) = AppLovinSdkUtils.runOnUiThread { dispatchAdReward(listener, adapter) }
                override fun onAdVideoError(adInfo: TPAdInfo, error: TPAdError) {}
                override fun onAdVideoStart(adInfo: TPAdInfo) {}
                override fun onAdVideoEnd(adInfo: TPAdInfo) {}
            })
            reward.loadAd()
            adapter.tpReward = reward
        }

        /**
         * Same readiness rule as startInterstitialShow, applied to tpReward.
         */
        private fun startRewardedShow(adapter: TradPlusMediationAdapter, activity: Activity, listener: MaxRewardedAdapterListener) {
            if (adapter.tpReward?.isReady == true) {
                adapter.tpReward?.showAd(activity, null)
            } else {
                listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
            }
        }

        /**
         * Unlike the other formats, the unit id goes to loadAd instead of the constructor. Any
         * throw while building or loading is caught here and reported directly as INTERNAL_ERROR,
         * since this already runs on the main thread.
         */
        private fun startAdViewLoad(adapter: TradPlusMediationAdapter, activity: Activity, listener: MaxAdViewAdapterListener, unitId: String) {
            try {
                // The previous banner is destroyed before the new one is built, so at most one
                // TPBanner is kept per adapter.
                adapter.tpBanner?.onDestroy()
                val banner = TPBanner(activity)
                
                banner.setAdListener(object : BannerAdListener() {
                    override fun onAdLoaded(adInfo: TPAdInfo?) {
                        // The TPBanner itself is handed to MAX as the ad view to place.
                        AppLovinSdkUtils.runOnUiThread { listener.onAdViewAdLoaded(banner) }
                    }

                    override fun onAdLoadFailed(error: TPAdError?) {
                        AppLovinSdkUtils.runOnUiThread { listener.onAdViewAdLoadFailed(adapter.alMaxError(error)) }
                    }

                    override fun onAdImpression(adInfo: TPAdInfo?) {
                        AppLovinSdkUtils.runOnUiThread { listener.onAdViewAdDisplayed() }
                    }

                    override fun onAdShowFailed(error: TPAdError?, adInfo: TPAdInfo?) {
                        AppLovinSdkUtils.runOnUiThread { listener.onAdViewAdDisplayFailed(adapter.alMaxError(error)) }
                    }

                    override fun onAdClicked(adInfo: TPAdInfo?) {
                        AppLovinSdkUtils.runOnUiThread { listener.onAdViewAdClicked() }
                    }

                    override fun onAdClosed(adInfo: TPAdInfo?) {
                        AppLovinSdkUtils.runOnUiThread { listener.onAdViewAdHidden() }
                    }
                })
                
                banner.loadAd(unitId)
                // Reached only when loadAd did not throw; after a throw, tpBanner still refers to
                // the banner destroyed above.
                adapter.tpBanner = banner
            } catch (t: Throwable) {
                Log.e(TAG, "Failed to load TradPlus Banner", t)
                listener.onAdViewAdLoadFailed(MaxAdapterError.INTERNAL_ERROR)
            }
        }

        /**
         * The same loader that fetched the ad is passed to TradPlusMaxNativeAd, which later uses
         * it to render the ad in prepareForInteraction.
         */
        private fun startNativeAdLoad(activity: Activity, unitId: String, adapter: TradPlusMediationAdapter, listener: MaxNativeAdAdapterListener) {
            val loader = TPNative(activity, unitId)
            adapter.tpNativeLoader = loader
            loader.setAdListener(object : NativeAdListener() {
                override fun onAdLoaded(adInfo: TPAdInfo?, tpBaseAd: TPBaseAd) {
                    AppLovinSdkUtils.runOnUiThread { listener.onNativeAdLoaded(TradPlusMaxNativeAd(tpBaseAd, loader), null) }
                }

                override fun onAdLoadFailed(error: TPAdError?) {
                    AppLovinSdkUtils.runOnUiThread { listener.onNativeAdLoadFailed(adapter.alMaxError(error)) }
                }

                override fun onAdImpression(adInfo: TPAdInfo?) {
                    // Impressions are reported with null as the argument.
                    AppLovinSdkUtils.runOnUiThread { listener.onNativeAdDisplayed(null) }
                }

                override fun onAdClicked(adInfo: TPAdInfo?) {
                    AppLovinSdkUtils.runOnUiThread { listener.onNativeAdClicked() }
                }
            })
            loader.loadAd()
        }

    }

    /**
     * The MAX fields are computed once, at construction, from the TPBaseAd; the loader is kept
     * because rendering goes through TPNative.showAd.
     */
    class TradPlusMaxNativeAd(
        adObject: TPBaseAd,
        private val nativeLoader: TPNative
    ) : MaxNativeAd(createNativeAdBuilder(adObject)) {

        /**
         * The clickableViews list from MAX is not used; clickable views are declared inside the
         * render through clickViews and the set...View calls with true. This method returns true
         * once showAd has been called.
         */
        override fun prepareForInteraction(clickableViews: List<View>, container: ViewGroup): Boolean {
            nativeLoader.showAd(container, object : TPNativeAdRender() {
                // The render fills a new copy of the native ad layout, which showAd then puts into
                // MAX's container. Views are found by id in that copy.
                override fun createAdLayoutView(): ViewGroup {
                    // Passing attachToRoot as false makes inflate return the new layout root
                    // instead of the container; the cast requires that root to be a ViewGroup.
                    return LayoutInflater.from(container.context).inflate(R.layout.native_ad_view, container, false) as ViewGroup
                }

                // Each numbered section finds its view by id and is skipped when the layout lacks
                // that id, because the let block then does not run.
                override fun renderAdView(adObject: TPNativeAdView): ViewGroup {
                    val adView = createAdLayoutView()

                    // 1) Media
                    adView.findViewById<ViewGroup>(R.id.media_view_container)?.let { mediaContainer ->
                        // Clear any previously-added views (safety)
                        mediaContainer.removeAllViews()

                        // When TradPlus supplies a media view, it is moved out of any previous
                        // parent, because a view can have only one parent.
                        val tpMedia = adObject.mediaView
                        if (tpMedia != null) {
                            // Best case: TradPlus provides its own MediaView
                            (tpMedia.parent as? ViewGroup)?.removeView(tpMedia)
                            // The TradPlus media view fills the whole container.
                            mediaContainer.addView(
                                tpMedia, FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                            )
                            // Only this branch uses clickViews; the fallback image is registered
                            // through setImageView instead.
                            clickViews.add(tpMedia)
                        } else {
                            // Fallback: use a real ImageView as the media view
                            val mediaImageView = ImageView(adView.context).apply {
                                layoutParams = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                                // CENTER_CROP fills the container and may crop the image's edges.
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }
                            mediaContainer.addView(mediaImageView)

                            // Binding preference: local Drawable → URL → none
                            when {
                                // A ready Drawable is preferred over loading from a URL; when
                                // neither is present, the empty ImageView is still registered.
                                adObject.mainImage != null -> mediaImageView.setImageDrawable(adObject.mainImage)
                                !adObject.mainImageUrl.isNullOrEmpty() ->
                                    TPImageLoader.getInstance().loadImage(mediaImageView, adObject.mainImageUrl)
                            }
                            // The fallback image is registered with true, the same as the text
                            // views below.
                            setImageView(mediaImageView, true)
                        }
                    }

                    // 2) Icon
                    adView.findViewById<ImageView>(R.id.icon_image_view)?.let { iconView ->
                        var boundIconView = iconView
                        // There are three cases. A TradPlus icon view replaces the layout's icon;
                        // otherwise a Drawable, then a URL, is loaded into the layout's own
                        // ImageView.
                        if (adObject.iconView != null) {
                            // If TradPlus gives a custom view, swap it in and adopt it as the ImageView
                            val lp = iconView.layoutParams
                            // When the layout icon has no parent, no swap happens and
                            // boundIconView stays the original view.
                            val parent = iconView.parent as? ViewGroup
                            if (parent != null) {
                                // The index is taken before removal, so the TradPlus icon goes
                                // into the same slot with the original layout params.
                                val idx = parent.indexOfChild(iconView)
                                parent.removeView(iconView)
                                val tpIcon = adObject.iconView
                                (tpIcon.parent as? ViewGroup)?.removeView(tpIcon)
                                parent.addView(tpIcon, idx, lp)

                                // If the supplied view is an ImageView, use it; otherwise keep the original reference
                                if (tpIcon is ImageView) {
                                    boundIconView = tpIcon
                                }
                            }
                        } else if (adObject.iconImage != null) {
                            // A Drawable is used before a URL, the same order as the media
                            // fallback.
                            iconView.setImageDrawable(adObject.iconImage)
                        } else if (!adObject.iconImageUrl.isNullOrEmpty()) {
                            // Reached only when there is neither an icon view nor a Drawable.
                            TPImageLoader.getInstance().loadImage(iconView, adObject.iconImageUrl)
                        }
                        setIconView(boundIconView, true)
                    }

                    // 3) Title
                    adView.findViewById<TextView>(R.id.title_text_view)?.let { tv ->
                        adObject.title?.let { if (it.isNotEmpty()) tv.text = it }
                        // Text is replaced only when non-empty, so otherwise the layout's own text
                        // stays; the view is registered in either case.
                        setTitleView(tv, true)
                    }

                    // 4) Body / Subtitle
                    adView.findViewById<TextView>(R.id.body_text_view)?.let { tv ->
                        adObject.subTitle?.let { if (it.isNotEmpty()) tv.text = it }
                        // Same rule as the title: empty or null subtitles keep the layout text.
                        setSubTitleView(tv, true)
                    }

                    // 5) CTA
                    adView.findViewById<Button>(R.id.cta_button)?.let { btn ->
                        adObject.callToAction?.let { if (it.isNotEmpty()) btn.text = it }
                        // Same rule for the call to action button's label.
                        setCallToActionView(btn, true)
                    }

                    // 6) AdChoices / Options
                    val optionsContainer = adView.findViewById<ViewGroup?>(R.id.ad_options_view)
                    // The safe cast yields null when adChoiceView is absent or not a View, which
                    // skips this section.
                    val adChoices = adObject.adChoiceView as? View
                    // Both the container and a View are required; if either is missing, nothing is
                    // added or registered.
                    if (optionsContainer != null && adChoices != null) {
                        // The container is emptied first, so only the TradPlus view remains in it.
                        optionsContainer.removeAllViews()
                        (adChoices.parent as? ViewGroup)?.removeView(adChoices)
                        optionsContainer.addView(adChoices)
                        (optionsContainer as? FrameLayout)?.let { setAdChoicesContainer(it, true) }
                    }

                    // Returns the filled copy of the layout.
                    return adView
                }
            }, "")
            return true
        }
    }
}
