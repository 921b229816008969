/*
 * Connects activity lifecycle events to ad loading and cleanup. Once the SDK is initialized, a
 * newly created activity starts a staggered preload of app-open, interstitial, rewarded and then
 * native ads on a main-thread coroutine scope. Start and resume keep AdsManager.currentActivity
 * pointing at the foreground activity. Resume also retries queued banner and native requests and
 * shows the consent flow once per session while the COPPA answer is still unset. Destroy removes
 * that activity's banners, native views and consent dialog, and drops any references to it.
 */
package com.velmevan.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object ActivityLifecycleManager : Application.ActivityLifecycleCallbacks {
    /**
     * The main dispatcher keeps ad loads on the UI thread, and SupervisorJob stops one failed
     * preload coroutine from cancelling the others.
     */
    private val lifecycleScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private const val NATIVE_PRELOAD_DEBOUNCE_MS = 30000L
    /**
     * Shared by all activities. Because it starts at 0, the first debounce check passes, since the
     * current epoch time is far above 30000.
     */
    private var lastNativePreloadTime = 0L

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Activities created before the SDK is initialized get no preload from this callback.
        if (AdsManager.isSdkInitialized()) {
            preloadAdsForActivity(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        AdsManager.currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        AdsManager.currentActivity = activity

        if (AdsManager.isSdkInitialized()) {
            Log.d("AdsManager", "Activity resumed and SDK is ready. Triggering processing of pending requests.")
            // Flushes banner and native requests that were queued while no activity or SDK was
            // ready.
            BannerAds.processPendingRequests()
            NativeAds.processPendingRequests()
        }

        // Conditional Consent Flow logic
        if (AdsConsentManager.coppaStatus == -1 && !AdsManager.consentFlowShownThisSession) {
            // Showing a dialog needs a live window, so an activity that is finishing or destroyed
            // is skipped.
            if (!activity.isFinishing && !activity.isDestroyed) {
                try {
                    AdsManager.handleUserConsentFlow(activity)
                    // The flag is set only if the flow returns without throwing, so a failure lets
                    // the next resume try again.
                    AdsManager.consentFlowShownThisSession = true
                } catch (e: Exception) {
                    Log.e("AdsManager", "Error showing consent dialog", e)
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Clear banners, dialogs, and native ad views
        try { BannerAds.onActivityDestroyed(activity) } catch (e: Exception) { Log.w("AdsManager", "Banner cleanup failed", e) }
        try { NativeAds.onActivityDestroyed(activity) } catch (e: Exception) { Log.w("AdsManager", "Native ads cleanup failed", e) }

        val dialog = AdsConsentManager.currentDialog
        // Only a dialog owned by this activity is dismissed; a dialog attached to another activity
        // is left alone.
        if (dialog != null && dialog.ownerActivity == activity) {
            try {
                // The activity already counts as destroyed here, so only the dialog's own state
                // is checked.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            } catch (e: Exception) {
                // ignore
            } finally {
                // Clearing the reference in finally means it cannot outlive the activity even when
                // dismiss throws.
                AdsConsentManager.currentDialog = null
            }
        }

        // The comparison keeps a background activity's destroy from wiping the reference set by a
        // newer foreground one.
        if (AdsManager.currentActivity == activity) {
            AdsManager.currentActivity = null
        }
        if (!AdsManager.globalAdLock) {
            AdsManager.isFullScreenAdShowing.set(false)
        }
    }

    /**
     * Preload ads for app launch based on a curated strategy.
     */
    fun preloadAdsForActivity(activity: Activity) {
        // The delays spread the loads out: app-open at 0 ms, interstitial at 800, rewarded at
        // 1600, and native at 3600 ms when the debounce allows it.
        lifecycleScope.launch {

            // App Open: Immediate
            AppOpenAds.loadAdIfNecessary(activity)

            delay(800)

            // Interstitial
            activity.applicationContext?.let {
                InterstitialAds.loadAd(it)
            }

            delay(800)

            // Rewarded
            activity.applicationContext?.let {
                RewardedAds.loadAd(it)
            }

            // Native (Last)
            val now = System.currentTimeMillis()
            // Example: last trigger at 10000 and now 35000 gives 25000, which is not above
            // 30000, so native is skipped.
            if (now - lastNativePreloadTime > NATIVE_PRELOAD_DEBOUNCE_MS) {

                delay(2000)

                if (NativeAds.isCacheEmptyAndNoPendingRequests()) {
                    try {
                        NativeAds.preloadAds(activity)
                        // The timestamp moves only after a successful trigger, so a skipped or
                        // failed preload leaves the next activity free to try.
                        lastNativePreloadTime = System.currentTimeMillis()
                        Log.d("AdsManager", "Native ads preload triggered.")
                    } catch (e: Exception) {
                        Log.e("AdsManager", "Native preload failed: ${e.message}")
                    }
                }
            }
        }
    }
}
