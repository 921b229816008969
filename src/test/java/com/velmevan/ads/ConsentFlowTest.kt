/*
 * Drives the consent dialogs by country and answer, then checks what is stored in the consent
 * preferences, what reaches the AppLovin and TradPlus privacy settings, and whether the SDK
 * starts. Stored values use -1 for never answered. In these cases de asks the age gate and then
 * GDPR, us asks the age gate and then CCPA, jp asks only the age gate, and a child sees no second
 * dialog. The relaunch cases rewrite the preferences and rerun Application.onCreate to act as a
 * returning user.
 */
package com.velmevan.ads

import android.content.Context
import androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE
import androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE
import com.applovin.sdk.AppLovinPrivacySettings
import com.tradplus.ads.open.TradPlusSdk
import com.velmevan.scangen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ConsentFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("ads_manager_prefs", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        newSession()
        // Null means never set, so a check can tell a setting written as false from one that was
        // never written.
        AppLovinPrivacySettings.hasUserConsent = null
        AppLovinPrivacySettings.doNotSell = null
        TradPlusSdk.coppaAgeRestrictedUser = null
        TradPlusSdk.gdprDataCollection = null
        TradPlusSdk.ccpaDoNotSell = null
    }

    /** Resumes a first activity in the country and answers the dialogs; returns their titles. */
    private fun answer(country: String, vararg buttons: Int): List<String> {
        inCountry(country)
        resume()
        // Each title is read before its button is clicked, so the list names the dialogs in the
        // order they appeared.
        return buttons.map { button -> latestDialogTitle().also { click(button) } }
    }

    /** gdpr, ccpa, coppa as stored. */
    private fun stored() = listOf("gdpr_status", "ccpa_status", "coppa_status").map { prefs.getInt(it, -1) }

    private fun title(id: Int) = app.getString(id)

    /**
     * True both when no dialog was ever shown and when the latest one is closed.
     */
    private fun noDialogShowing() = ShadowDialog.getLatestDialog()?.isShowing != true

    @Test
    fun childOptsOutOfAllAndStartsNoSdk() {
        assertEquals(listOf(title(R.string.age_gate_title)), answer("de", BUTTON_NEGATIVE))
        // A child is stored as GDPR declined, CCPA opted out and COPPA restricted, and no region
        // dialog follows.
        assertEquals(listOf(0, 1, 1), stored())
        assertTrue(noDialogShowing())
        assertFalse(AdsManager.isSdkInitialized())
    }

    @Test
    fun gdprAcceptIsSavedAndStartsTheSdk() {
        val titles = answer("de", BUTTON_POSITIVE, BUTTON_POSITIVE)
        assertEquals(listOf(title(R.string.age_gate_title), title(R.string.gdpr_title)), titles)
        // CCPA stays -1 because no CCPA question was asked.
        assertEquals(listOf(1, -1, 0), stored())
        assertTrue(AdsManager.isSdkInitialized())
    }

    @Test
    fun gdprDeclineIsSavedAndStartsNoSdk() {
        answer("fr", BUTTON_POSITIVE, BUTTON_NEGATIVE)
        assertEquals(listOf(0, -1, 0), stored())
        assertFalse(AdsManager.isSdkInitialized())
    }

    @Test
    fun ccpaAllowIsSavedAndStartsTheSdk() {
        val titles = answer("us", BUTTON_POSITIVE, BUTTON_POSITIVE)
        assertEquals(listOf(title(R.string.age_gate_title), title(R.string.ccpa_title)), titles)
        assertEquals(listOf(-1, 0, 0), stored())
        assertTrue(AdsManager.isSdkInitialized())
    }

    @Test
    fun ccpaOptOutIsSavedAndStartsNoSdk() {
        answer("us", BUTTON_POSITIVE, BUTTON_NEGATIVE)
        assertEquals(listOf(-1, 1, 0), stored())
        assertFalse(AdsManager.isSdkInitialized())
    }

    @Test
    fun adultElsewhereConsentsWithoutRegionDialog() {
        answer("jp", BUTTON_POSITIVE)
        // With no region dialog, the adult answer alone stores GDPR consent and no CCPA opt-out.
        assertEquals(listOf(1, 0, 0), stored())
        assertTrue(noDialogShowing())
        assertTrue(AdsManager.isSdkInitialized())
    }

    /** Stores the answers, then starts the app again, as a returning user's next launch does. */
    private fun relaunchWith(gdpr: Int, ccpa: Int, coppa: Int) {
        // commit writes synchronously, so onCreate reads these values.
        prefs.edit().putInt("gdpr_status", gdpr).putInt("ccpa_status", ccpa).putInt("coppa_status", coppa).commit()
        // Unregistering first keeps the second onCreate from registering the same callbacks twice.
        app.unregisterActivityLifecycleCallbacks(ActivityLifecycleManager)
        app.onCreate()
        resume()
        idle()
    }

    @Test
    fun returningAdultSeesNoDialogAndTheSdkStarts() {
        relaunchWith(gdpr = 1, ccpa = 0, coppa = 0)
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(AdsManager.isSdkInitialized())
    }

    @Test
    fun returningOptedOutUserSeesNoDialogAndNoSdkStarts() {
        // A stored CCPA opt-out keeps the SDK off without asking again.
        relaunchWith(gdpr = 1, ccpa = 1, coppa = 0)
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(AdsManager.isSdkInitialized())
    }

    @Test
    fun ageAnswerClosedBeforeTheRegionDialogAsksAgainOnRelaunch() {
        inCountry("de")
        // COPPA is answered but GDPR is not: onCreate completes the flow, which still starts no
        // SDK, and the next activity asks the age gate again.
        relaunchWith(gdpr = -1, ccpa = -1, coppa = 0)
        assertFalse(AdsManager.isSdkInitialized())
        assertEquals(title(R.string.age_gate_title), latestDialogTitle())
        click(BUTTON_POSITIVE)
        assertEquals(title(R.string.gdpr_title), latestDialogTitle())
    }

    @Test
    fun privacySettingsReachBothSdks() {
        AdsConsentManager.coppaStatus = 1
        AdsConsentManager.gdprConsentStatus = 1
        AdsConsentManager.ccpaStatus = -1
        AdsConsentManager.applyPrivacySettings(app)
        // A child gets no consent, even with gdpr 1; no CCPA call before ccpa is set.
        assertEquals(false, AppLovinPrivacySettings.hasUserConsent)
        assertEquals(true, TradPlusSdk.coppaAgeRestrictedUser)
        assertEquals(0, TradPlusSdk.gdprDataCollection)
        assertNull(AppLovinPrivacySettings.doNotSell)
        assertNull(TradPlusSdk.ccpaDoNotSell)

        AdsConsentManager.coppaStatus = 0
        AdsConsentManager.ccpaStatus = 1
        // Applied from another thread; idle runs whatever that call left on the main looper before
        // the checks.
        thread { AdsConsentManager.applyPrivacySettings(app) }.join()
        idle()
        assertEquals(true, AppLovinPrivacySettings.hasUserConsent)
        assertEquals(false, TradPlusSdk.coppaAgeRestrictedUser)
        assertEquals(true, AppLovinPrivacySettings.doNotSell)
        assertEquals(true, TradPlusSdk.ccpaDoNotSell)
    }

    @Test
    fun destroyingTheDialogsActivityDismissesAndClearsIt() {
        inCountry("jp")
        val owner = resume()
        val dialog = AdsConsentManager.currentDialog
        // A second activity opens and is destroyed while the first owns the dialog, which must
        // stay on screen.
        resume().finish()
        assertSame(dialog, AdsConsentManager.currentDialog)
        assertTrue(dialog!!.isShowing)

        // Destroying the activity that showed the dialog is what dismisses it.
        owner.finish()
        assertFalse(dialog.isShowing)
        assertNull(AdsConsentManager.currentDialog)
    }
}
