/*
 * Holds static ad settings: for each network, a map from ad format keys to ad unit IDs, plus the
 * AppLovin SDK key.
 */
package com.velmevan.ads

object AdsConfig {

    enum class AdNetwork {
        APPLOVIN
    }

    // ---- IDs Configuration ----
    val adNetworkConfigs = mapOf(
        AdNetwork.APPLOVIN to mapOf(
            "app_open" to "YOUR_APP_OPEN_AD_UNIT_ID",
            "banner" to "YOUR_BANNER_AD_UNIT_ID",
            "interstitial" to "YOUR_INTERSTITIAL_AD_UNIT_ID",
            "rewarded" to "YOUR_REWARDED_AD_UNIT_ID",
            "native" to "YOUR_NATIVE_AD_UNIT_ID"
        )
    )

    // ---- SDKs Keys And Ids ----
    const val APPLOVIN_SDK_KEY = "YOUR_APPLOVIN_SDK_KEY"
}
