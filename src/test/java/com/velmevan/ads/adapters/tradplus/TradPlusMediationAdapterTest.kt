/*
 * Every listener here is a reflection proxy that records each call's name and arguments in one
 * shared list, and each test checks that list. The cases cover initialization reported only from
 * TradPlus's own listener, one live banner per load, and shows refused until a load and again
 * after onDestroy. They also cover the reward passed to the rewarded listener, native asset
 * binding with its fallbacks, and the mapping of TradPlus load errors to MAX error codes.
 */
package com.velmevan.ads.adapters.tradplus

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapter.InitializationStatus.INITIALIZED_FAILURE
import com.applovin.mediation.adapter.MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.sdk.AppLovinSdk
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.open.TradPlusSdk
import com.tradplus.ads.open.banner.TPBanner
import com.tradplus.ads.open.nativead.TPNative
import com.velmevan.scangen.R
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Does MAX's part: creates the adapter, initializes it, and loads and shows each format. */
@RunWith(RobolectricTestRunner::class)
class TradPlusMediationAdapterTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = TradPlusMediationAdapter(AppLovinSdk.getInstance(activity))
    /**
     * Parameters built from a lambda whose value is "placement"; a blank value, as in the banner
     * test, fails at once with INVALID_CONFIGURATION.
     */
    private val placement = MaxAdapterResponseParameters { "placement" }

    /** What a listener received: each call's name and arguments. */
    private val calls = mutableListOf<Pair<String, List<Any?>>>()

    /**
     * Proxy implements any interface T with one recorder, and reified T lets the interface class
     * be named at runtime. Each call returns null, which suits listener methods that return void.
     */
    private inline fun <reified T> recorder(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls += method.name to args.orEmpty().toList()
            null
        } as T

    private fun names() = calls.map { it.first }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun initializeReportsSuccessOnlyFromTradPlusInitListener() {
        val statuses = mutableListOf<Pair<MaxAdapter.InitializationStatus, String?>>()
        // Each call passes the app ID in the parameters bundle under app_id and records every
        // status it is given.
        fun initialize(appId: String) = adapter.initialize(
            MaxAdapterInitializationParameters { Bundle().apply { putString("app_id", appId) } },
            activity
        ) { status, message -> statuses += status to message }

        initialize(" ")
        idle()
        assertEquals(listOf(INITIALIZED_FAILURE to "Missing App ID"), statuses)

        initialize("app")
        // No status until idle: success comes only when the TradPlus init listener runs on the
        // main looper.
        assertEquals(1, statuses.size)
        idle()
        assertEquals(INITIALIZED_SUCCESS to null, statuses[1])

        // Once initialized, a new call reports success at once, with no idle needed.
        initialize("app")
        assertEquals(INITIALIZED_SUCCESS to null, statuses[2])
    }

    @Test
    fun bannerLoadsOneLiveBanner() {
        val listener = recorder<MaxAdViewAdapterListener>()
        // A blank placement fails synchronously, before any banner is made.
        adapter.loadAdViewAd(MaxAdapterResponseParameters { " " }, MaxAdFormat.BANNER, activity, listener)
        assertEquals(listOf("onAdViewAdLoadFailed" to listOf(MaxAdapterError.INVALID_CONFIGURATION)), calls)
        calls.clear()

        // The second load destroys the first banner, which then reports nothing.
        adapter.loadAdViewAd(placement, MaxAdFormat.BANNER, activity, listener)
        adapter.loadAdViewAd(placement, MaxAdFormat.BANNER, activity, listener)
        idle()
        // Only the second banner reports, and what it hands to MAX is the TPBanner itself.
        assertEquals(listOf("onAdViewAdLoaded"), names())
        assertTrue(calls[0].second[0] is TPBanner)
    }

    /** Shows before any load, loads, shows, and shows again after onDestroy. */
    private fun showLoadShowDestroyShow(load: () -> Unit, show: () -> Unit) {
        show()
        load()
        idle()
        show()
        idle()
        // After onDestroy the loaded ad is gone, so the last show fails just as the first did.
        adapter.onDestroy()
        show()
    }

    @Test
    fun interstitialShowsOnlyWhenLoaded() {
        val listener = recorder<MaxInterstitialAdapterListener>()
        showLoadShowDestroyShow(
            { adapter.loadInterstitialAd(placement, activity, listener) },
            { adapter.showInterstitialAd(placement, activity, listener) }
        )
        val notReady = "onInterstitialAdDisplayFailed" to listOf(MaxAdapterError.AD_NOT_READY)
        assertEquals(notReady, calls.first())
        // Between the two failures come the load and then a single show that is displayed and
        // hidden.
        assertEquals(listOf("onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdHidden"), names().subList(1, 4))
        assertEquals(notReady, calls.last())
    }

    @Test
    fun rewardedShowsOnlyWhenLoadedAndRewards() {
        val listener = recorder<MaxRewardedAdapterListener>()
        showLoadShowDestroyShow(
            { adapter.loadRewardedAd(placement, activity, listener) },
            { adapter.showRewardedAd(placement, activity, listener) }
        )
        val notReady = "onRewardedAdDisplayFailed" to listOf(MaxAdapterError.AD_NOT_READY)
        assertEquals(notReady, calls.first())
        assertEquals(
            listOf("onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded", "onRewardedAdHidden"),
            names().subList(1, 5)
        )
        // calls[3] is onUserRewarded, whose reward must be the adapter's own reward object.
        assertSame(adapter.reward, calls[3].second[0])
        assertEquals(notReady, calls.last())
    }

    private fun loadNative(assets: TPNativeAdView): MaxNativeAd {
        // Sets the asset view that the next TPNative load delivers, so each test chooses its own
        // assets.
        TPNative.nextAdView = assets
        adapter.loadNativeAd(placement, activity, recorder<MaxNativeAdAdapterListener>())
        idle()
        assertEquals("onNativeAdLoaded", names().last())
        // The ad is the first argument of the last recorded call, onNativeAdLoaded.
        return calls.last().second[0] as MaxNativeAd
    }

    /** MAX's native ad view, on screen in its parent. */
    private fun nativeAdLayout() = FrameLayout(activity).also {
        // With attachToRoot true, inflate returns the FrameLayout, hence getChildAt(0) to reach
        // the layout's root.
        LayoutInflater.from(activity).inflate(R.layout.native_ad_view, it, true)
    }.getChildAt(0) as ViewGroup

    /**
     * Gives the first child of the container with the given id, which is where
     * prepareForInteraction puts the media and AdChoices views.
     */
    private fun ViewGroup.child(id: Int, index: Int = 0) = requireViewById<ViewGroup>(id).getChildAt(index)

    private fun ViewGroup.text(id: Int) = requireViewById<TextView>(id).text.toString()

    @Test
    fun nativeAdCarriesAndBindsItsAssets() {
        val media = View(activity)
        val icon = ImageView(activity)
        val adChoices = View(activity)
        val ad = loadNative(TPNativeAdView().apply {
            title = "Title"
            subTitle = "Body"
            callToAction = "Install"
            iconImageUrl = "https://example.com/icon.png"
            mediaView = media
            iconView = icon
            adChoiceView = adChoices
        })
        // TradPlus subTitle becomes the MAX body, and the icon URL becomes the icon's URI.
        assertEquals(listOf("Title", "Body", "Install"), listOf(ad.title, ad.body, ad.callToAction))
        assertEquals("https://example.com/icon.png", ad.icon.uri.toString())

        val layout = nativeAdLayout()
        val iconIndex = layout.indexOfChild(layout.findViewById(R.id.icon_image_view))
        assertTrue(ad.prepareForInteraction(emptyList(), layout))
        // Binding writes the texts into the layout's own title, body and call-to-action views.
        assertEquals(listOf("Title", "Body", "Install"), listOf(R.id.title_text_view, R.id.body_text_view, R.id.cta_button).map { layout.text(it) })
        assertSame(media, layout.child(R.id.media_view_container))
        assertSame(icon, (layout.getChildAt(0) as ViewGroup).getChildAt(iconIndex))
        assertSame(adChoices, layout.child(R.id.ad_options_view))
    }

    @Test
    fun nativeAdWithoutMediaOrAdChoicesFallsBack() {
        val layout = nativeAdLayout()
        loadNative(TPNativeAdView()).prepareForInteraction(emptyList(), layout)
        // Without a media view, the adapter fills the media container with an ImageView.
        assertTrue(layout.child(R.id.media_view_container) is ImageView)
        // Without an AdChoices view, the options container stays empty.
        assertEquals(0, layout.requireViewById<ViewGroup>(R.id.ad_options_view).childCount)
    }

    @Test
    fun tradPlusLoadErrorsMapToMaxCodes() {
        // The code follows the message text, matched case-insensitively. "No ad" wins over
        // connection words and gives 204. Network or connection words give -5207 even alongside
        // "timeout", and "timeout" alone gives -5206. Anything else, null included, gives -5200,
        // and the TradPlus code 7 appears only in the message.
        val cases = listOf(
            "No ad: connection lost" to 204,
            "Network unreachable" to -5207,
            "Connection reset" to -5207,
            "Request TIMEOUT" to -5206,
            "Network timeout" to -5207,
            "Invalid unit" to -5200,
            null to -5200
        )
        val listener = recorder<MaxAdViewAdapterListener>()
        for ((message, code) in cases) {
            TradPlusSdk.nextLoadError = TPAdError(7, message)
            adapter.loadAdViewAd(placement, MaxAdFormat.BANNER, activity, listener)
            idle()
            val error = calls.last().second[0] as MaxAdapterError
            assertEquals(message, code, error.code)
            // For example "Request TIMEOUT (TradPlus Code: 7)", or "Unknown TradPlus Error
            // (TradPlus Code: 7)" when TradPlus gave no message.
            assertEquals("${message ?: "Unknown TradPlus Error"} (TradPlus Code: 7)", error.message)
        }
    }
}
