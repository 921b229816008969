/*
 * initialize must come first, from the Application, because every other call reads the application
 * it stores and isSdkInitialized throws before it. When an age answer is already stored
 * (coppaStatus other than -1), the flow completes inside initialize; otherwise the SDK waits until
 * the consent flow finishes. The SDK's ready callback is where the requests made before start-up
 * are served.
 */
package com.velmevan.ads

import android.app.Activity
import android.app.Application
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Starts the ads: registers the lifecycle callbacks, loads the stored consent, and once the consent
 * flow completes, applies it and starts the AppLovin SDK where the consent allows.
 */
object AdsManager {
    private lateinit var application: Application
    private var startedSdk: AppLovinSdk? = null

    var currentActivity: Activity? = null
    var consentFlowShownThisSession = false
    /** While set, destroying an activity leaves isFullScreenAdShowing as it is. */
    var globalAdLock = false
    val isFullScreenAdShowing = AtomicBoolean(false)

    fun initialize(application: Application) {
        this.application = application
        application.registerActivityLifecycleCallbacks(ActivityLifecycleManager)
        AdsConsentManager.initialize(application)
        if (AdsConsentManager.coppaStatus != -1) {
            onConsentFlowComplete()
        }
    }

    fun isSdkInitialized(): Boolean = AppLovinSdk.getInstance(application).isInitialized

    fun handleUserConsentFlow(activity: Activity) = AdsConsentManager.handleUserConsentFlow(activity)

    fun onConsentFlowComplete() {
        AdsConsentManager.applyPrivacySettings(application)
        val sdk = AppLovinSdk.getInstance(application)
        // Privacy settings are applied on every completion, but the SDK starts only when consent
        // allows it and this same instance was not started already.
        if (!AdsConsentManager.canStartDataCollectingSdks() || startedSdk === sdk) return
        startedSdk = sdk
        val configuration = AppLovinSdkInitializationConfiguration.builder(AdsConfig.APPLOVIN_SDK_KEY, application).build()
        // Once ready, preload for the resumed activity, then serve the banner and native requests
        // that were queued before start-up.
        sdk.initialize(configuration) {
            currentActivity?.let { ActivityLifecycleManager.preloadAdsForActivity(it) }
            BannerAds.processPendingRequests()
            NativeAds.processPendingRequests()
        }
    }

    /**
     * Throws NoSuchElementException when the AppLovin config or the format key, such as "banner"
     * or "native", is missing.
     */
    internal fun adUnitId(format: String): String =
        AdsConfig.adNetworkConfigs.getValue(AdsConfig.AdNetwork.APPLOVIN).getValue(format)
}
