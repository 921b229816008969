/*
 * Runs the ad formats end to end with the simplest consent: in jp only the age gate shows, so one
 * positive click consents as an adult and starts the SDK. The tests check staggered preloading,
 * requests made before start-up, and clean-up when an activity is destroyed.
 */
package com.velmevan.ads

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE
import com.applovin.mediation.ads.MaxAdView
import com.velmevan.scangen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdFormatsTest {
    @Before
    fun setUp() {
        newSession()
        inCountry("jp")
    }

    @Test
    fun preloadStaggersTheFormatsAndDebouncesNative() {
        val activity = resume().get()
        click(BUTTON_POSITIVE) // the SDK starts and preloads for the current activity
        assertTrue(AppOpenAds.isReady())
        assertFalse(InterstitialAds.isReady())

        // The formats become ready 800 ms apart, and the native ad arrives 2000 ms after the
        // rewarded one.
        advance(800)
        assertTrue(InterstitialAds.isReady())
        assertFalse(RewardedAds.isReady())

        advance(800)
        assertTrue(RewardedAds.isReady())
        assertTrue(NativeAds.isCacheEmptyAndNoPendingRequests())

        advance(2000)
        assertFalse(NativeAds.isCacheEmptyAndNoPendingRequests())

        // The cached ad is shown; a second preload within 30 s loads none in its place.
        NativeAds.showNativeAd(activity, FrameLayout(activity))
        // The cached ad served the request at once, leaving both cache and queue empty.
        assertTrue(NativeAds.isCacheEmptyAndNoPendingRequests())
        ActivityLifecycleManager.preloadAdsForActivity(activity)
        advance(4000)
        assertTrue(NativeAds.isCacheEmptyAndNoPendingRequests())
    }

    @Test
    fun requestsMadeBeforeTheSdkIsReadyAreServedOnceItIs() {
        val activity = resume().get()
        val banner = FrameLayout(activity)
        val native = FrameLayout(activity)
        BannerAds.showBanner(activity, banner)
        NativeAds.showNativeAd(activity, native)
        val destroyed = resume()
        val destroyedBanner = FrameLayout(activity)
        BannerAds.showBanner(destroyed.get(), destroyedBanner)
        // This request belongs to a destroyed activity, so starting the SDK must drop it rather
        // than fill destroyedBanner.
        destroyed.finish()
        assertEquals(0, banner.childCount)

        click(BUTTON_POSITIVE)
        assertTrue(banner.getChildAt(0) is MaxAdView)
        assertNotNull(native.findViewById<TextView>(R.id.title_text_view))
        assertEquals(0, destroyedBanner.childCount)
    }

    @Test
    fun destroyingAnActivityCleansUpAfterIt() {
        val first = resume()
        click(BUTTON_POSITIVE)
        val banner = FrameLayout(first.get())
        val native = FrameLayout(first.get())
        BannerAds.showBanner(first.get(), banner)
        NativeAds.showNativeAd(first.get(), native)
        // Lets the native load that showNativeAd started finish and fill the container.
        idle()
        assertEquals(1, native.childCount)

        val second = resume()
        // The flag is set by hand so the test can see that destroying an activity clears it.
        AdsManager.isFullScreenAdShowing.set(true)
        first.finish()
        assertEquals(0, banner.childCount)
        assertEquals(0, native.childCount)
        assertSame(second.get(), AdsManager.currentActivity)
        assertFalse(AdsManager.isFullScreenAdShowing.get())

        // With the lock set, destroying the last activity keeps the flag but still clears
        // currentActivity.
        AdsManager.globalAdLock = true
        AdsManager.isFullScreenAdShowing.set(true)
        second.finish()
        assertNull(AdsManager.currentActivity)
        assertTrue(AdsManager.isFullScreenAdShowing.get())
    }
}
