package com.velmevan.ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.applovin.sdk.AppLovinPrivacySettings
import com.velmevan.scangen.R
import com.tradplus.ads.open.TradPlusSdk
import java.util.Locale

/**
 * Each status is -1 until answered. gdpr: 1 accepted, 0 declined. coppa: 1 child, 0 not. ccpa: 1
 * opted out, 0 allowed.
 */
object AdsConsentManager {

    private const val PREFS_NAME = "ads_manager_prefs"

    var gdprConsentStatus: Int = -1
    var coppaStatus: Int = -1
    var ccpaStatus: Int = -1

    internal var currentDialog: AlertDialog? = null

    // ---------------------------------------------------
    // Internal Logs (no-op)
    // ---------------------------------------------------
    private fun logDebug(msg: String) {
    }

    // ---------------------------------------------------
    // GDPR Country list
    // ---------------------------------------------------
    private val gdprCountryCodes: Set<String> by lazy {
        // Matched against the upper-cased result of getUserCountry.
        setOf(
            // EU
            "AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR",
            "HU", "IE", "IT", "LV", "LT", "LU",
            "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE",

            // EEA + UK
            "GB", "UK", "IS", "LI", "NO"
        )
    }


    // ---------------------------------------------------
    // User Country Detection
    // ---------------------------------------------------
    private fun getUserCountry(context: Context): String {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // Order is SIM country, then network country, then locale. Only two-letter values
            // count, so empty strings fall through.
            val simIso = tm.simCountryIso
                ?.takeIf { it.length == 2 }
            if (simIso != null) return simIso

            val netIso = tm.networkCountryIso
                ?.takeIf { it.length == 2 }
            if (netIso != null) return netIso

        } catch (e: Exception) {
            logDebug("Cannot get country from TelephonyManager: ${e.message}")
        }

        // A locale without a country becomes "us". After upper-casing, that lands in the CCPA
        // branch.
        return Locale.getDefault().country.ifBlank { "us" }
    }


    // ---------------------------------------------------
    // Initialization (SharedPreferences only)
    // ---------------------------------------------------
    fun initialize(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        gdprConsentStatus = prefs.getInt("gdpr_status", -1)
        ccpaStatus = prefs.getInt("ccpa_status", -1)
        coppaStatus = prefs.getInt("coppa_status", -1)
        // An adult's age answer stored without a regional answer (the app closed while the region
        // dialog showed) counts as unanswered, so the flow starts again at the age gate.
        if (coppaStatus == 0 && gdprConsentStatus == -1 && ccpaStatus == -1) coppaStatus = -1

        // With nothing stored, all stay -1. The lifecycle manager then starts the flow on the next
        // resumed activity, since coppaStatus is -1.
        if (gdprConsentStatus == -1 && ccpaStatus == -1 && coppaStatus == -1) {
            logDebug("Consent not found. Waiting for an Activity to become available.")
            return
        }

        logDebug(
            "Consent status loaded from SharedPreferences: " +
                    "GDPR=$gdprConsentStatus, CCPA=$ccpaStatus, COPPA=$coppaStatus"
        )
    }


    // ---------------------------------------------------
    // Apply Privacy settings to the ad networks
    // ---------------------------------------------------
    fun applyPrivacySettings(context: Context) {
        // The ad SDK privacy calls run on the main thread. Off-main calls re-post themselves and
        // return.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper())
                .post { applyPrivacySettings(context) }
            return
        }

        // Convert consent states to logical booleans for clarity
        val isChildUser = coppaStatus == 1
        val userConsentGiven = gdprConsentStatus == 1
        val doNotSellRequested = ccpaStatus == 1 // CCPA: 1 means user chose "Opt Out"

        // GDPR logic:
        // If the user is a child (COPPA = 1), data collection *must* be disabled.
        // Otherwise, consent is determined by the GDPR status.
        val hasConsent = !isChildUser && userConsentGiven

        // ---------------- AppLovin ----------------
        try {
            // A child never gets consent here, even if gdprConsentStatus is 1.
            AppLovinPrivacySettings.setHasUserConsent(hasConsent)

            // For CCPA, we only call this if the user has made a choice (status is not -1)
            if (ccpaStatus != -1) {
                AppLovinPrivacySettings.setDoNotSell(doNotSellRequested)
            }
            logDebug("Privacy Applied to AppLovin → HasUserConsent=$hasConsent, DoNotSell=$doNotSellRequested")
        } catch (e: Exception) {
            Log.e("AdsConsentManager", "AppLovin privacy apply failed: ${e.message}")
        }

        // ---------------- HiSavana ----------------
        logDebug("No specific privacy API for HiSavana. Relying on Main Network to pass consent.")

        // ---------------- TradPlus ----------------
        try {
            // COPPA: Set if user is age-restricted
            TradPlusSdk.setCOPPAIsAgeRestrictedUser(context, isChildUser)

            // GDPR: TradPlus takes a data collection level, 0 when GDPR consent was given, else 1.
            // Only apply if GDPR status is not -1
            if (gdprConsentStatus != -1) {
                TradPlusSdk.setGDPRDataCollection(context, if (userConsentGiven) 0 else 1)
            }

            // CCPA: Set if user has opted out of data selling
            // Only apply if CCPA status is not -1
            if (ccpaStatus != -1) {
                TradPlusSdk.setCCPADoNotSell(context, doNotSellRequested)
            }
            logDebug(
                "Privacy Applied to TradPlus → IsAgeRestricted=$isChildUser, " +
                        "GDPR=$gdprConsentStatus, CCPA_DoNotSell=$doNotSellRequested"
            )
        } catch (e: Exception) {
            Log.e("AdsConsentManager", "TradPlus privacy apply failed: ${e.message}")
        }
    }


    // ---------------------------------------------------
    // Consent Flow (Only runs when needed)
    // ---------------------------------------------------
    fun handleUserConsentFlow(activity: Activity) {

        // Already answered? → Skip flow
        if (coppaStatus != -1) {
            // Completion is still signalled, so anything waiting on the flow proceeds when the
            // answer is already stored.
            AdsManager.onConsentFlowComplete()
            return
        }

        logDebug("Starting consent flow for a new user.")

        val prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // COPPA FIRST → Then GDPR/CCPA decides if needed
        showAgeGateDialog(activity, prefs)
    }


    // ---------------------------------------------------
    // Age Gate (COPPA)
    // ---------------------------------------------------
    private fun showAgeGateDialog(activity: Activity, prefs: SharedPreferences) {

        val builder = AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.age_gate_title))
            .setMessage(activity.getString(R.string.age_gate_message))
            .setPositiveButton(
                activity.getString(R.string.age_gate_positive)
            ) { di, _ ->
                currentDialog = null
                // Only COPPA is saved here. GDPR and CCPA keep their current values until the
                // region step decides.
                saveConsent(prefs, coppaStatus = 0)
                di.dismiss()
                requestPrivacyConsentIfNeeded(activity, prefs)
            }
            .setNegativeButton(
                activity.getString(R.string.age_gate_negative)
            ) { di, _ ->
                // User confirmed they are a child → Treat as opt-out for all.
                currentDialog = null
                // Saves gdpr 0, ccpa 1, coppa 1, so canStartDataCollectingSdks returns false and
                // no region dialog follows.
                saveConsent(prefs, gdprStatus = 0, ccpaStatus = 1, coppaStatus = 1)
                di.dismiss()
                AdsManager.onConsentFlowComplete()
            }
            .setCancelable(false)

        showDialog(builder, activity)
    }


    // ---------------------------------------------------
    // GDPR / CCPA Logic
    // ---------------------------------------------------
    private fun requestPrivacyConsentIfNeeded(activity: Activity, prefs: SharedPreferences) {

        // Locale.ROOT keeps the comparison independent of the device language.
        val country = getUserCountry(activity).uppercase(Locale.ROOT)
        val isGdprCountry = gdprCountryCodes.contains(country)
        val isCcpaCountry = (country == "US")

        // 1. If not in a region requiring specific consent, assume full consent.
        if (!isGdprCountry && !isCcpaCountry) {
            // Mark both as consented and proceed.
            saveConsent(prefs, gdprStatus = 1, ccpaStatus = 0) // 0 for CCPA means "Do Not Opt-Out".
            AdsManager.onConsentFlowComplete()
            return
        }

        // 2. Show GDPR only if they are in an EU region.
        if (isGdprCountry) {
            // GDPR is checked first, so a GDPR country never sees the CCPA dialog. Its ccpaStatus
            // stays -1.
            showGdprConsentDialog(activity, prefs)
        }
        // 3. If not in an EU region but in the US, show CCPA.
        else if (isCcpaCountry) {
            showCcpaConsentDialog(activity, prefs)
        }
    }


    private fun showGdprConsentDialog(activity: Activity, prefs: SharedPreferences) {

        val builder = AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.gdpr_title))
            .setMessage(activity.getString(R.string.gdpr_message))
            .setPositiveButton(
                activity.getString(R.string.gdpr_accept)
            ) { di, _ ->
                currentDialog = null
                // Only gdpr is written. ccpa keeps its current value, -1 on a first run.
                saveConsent(prefs, gdprStatus = 1)
                AdsManager.onConsentFlowComplete()
                di.dismiss()
            }
            .setNegativeButton(
                activity.getString(R.string.gdpr_decline)
            ) { di, _ ->
                currentDialog = null
                saveConsent(prefs, gdprStatus = 0)
                AdsManager.onConsentFlowComplete()
                di.dismiss()
            }
            .setCancelable(false)

        showDialog(builder, activity)
    }


    private fun showCcpaConsentDialog(activity: Activity, prefs: SharedPreferences) {

        val builder = AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.ccpa_title))
            .setMessage(activity.getString(R.string.ccpa_message))
            .setPositiveButton(
                activity.getString(R.string.ccpa_allow)
            ) { di, _ ->
                currentDialog = null
                saveConsent(prefs, ccpaStatus = 0)
                AdsManager.onConsentFlowComplete()
                di.dismiss()
            }
            .setNegativeButton(
                activity.getString(R.string.ccpa_opt_out)
            ) { di, _ ->
                currentDialog = null
                saveConsent(prefs, ccpaStatus = 1)
                AdsManager.onConsentFlowComplete()
                di.dismiss()
            }
            .setCancelable(false)

        showDialog(builder, activity)
    }


    // ---------------------------------------------------
    // Save Consent
    // ---------------------------------------------------
    private fun saveConsent(
        prefs: SharedPreferences,
        gdprStatus: Int = gdprConsentStatus,
        coppaStatus: Int = this.coppaStatus,
        ccpaStatus: Int = this.ccpaStatus
    ) {
        // Lock on the object, so the three fields and the prefs edit change together. apply()
        // writes to disk asynchronously.
        synchronized(this) {
            this.gdprConsentStatus = gdprStatus
            this.coppaStatus = coppaStatus
            this.ccpaStatus = ccpaStatus

            prefs.edit().apply {
                // A -1 never overwrites a stored key. The previous saved value stays on disk.
                if (gdprStatus != -1) putInt("gdpr_status", gdprStatus)
                if (coppaStatus != -1) putInt("coppa_status", coppaStatus)
                if (ccpaStatus != -1) putInt("ccpa_status", ccpaStatus)
                apply()
            }

            logDebug(
                "Consent updated: " +
                        "GDPR=$gdprStatus, COPPA=$coppaStatus, CCPA=$ccpaStatus"
            )
        }
    }


    /**
     * With a null, finishing or destroyed activity nothing is shown and currentDialog keeps its
     * old value.
     */
    private fun showDialog(builder: AlertDialog.Builder, expectedActivity: Activity? = null) {
        val safeActivity = expectedActivity?.takeIf {
            !it.isFinishing && !it.isDestroyed
        } ?: return

        // Only one consent dialog is kept. A visible previous one is dismissed first, and
        // dismiss errors are logged, not thrown.
        currentDialog?.let { dialog ->
            runCatching {
                if (dialog.isShowing) dialog.dismiss()
            }.onFailure { e ->
                Log.e("AdsConsentManager", "Safe dismiss failed: ${e.message}")
            }
        }

        val newDialog = builder.create()
        newDialog.setOwnerActivity(safeActivity)
        if (!safeActivity.isFinishing && !safeActivity.isDestroyed) {
            newDialog.show()
        }
        currentDialog = newDialog
    }

    /**
     * Returns true while every status is still -1, that is, before the user answers.
     */
    fun canStartDataCollectingSdks(): Boolean {
        // Do not start SDKs that collect data if:
        // 1. The user is a child (COPPA).
        // 2. GDPR consent was explicitly denied (Reject button).
        // 3. CCPA opt-out was chosen.

        // Explicitly block for COPPA Child users (1)
        if (coppaStatus == 1) {
            return false
        }

        // Block if GDPR status is explicitly 0 (Rejected - Insufficient consent for full functionality)
        if (gdprConsentStatus == 0) {
            return false
        }

        // Block if CCPA opt-out is explicitly chosen (Value 1)
        if (ccpaStatus == 1) {
            return false
        }

        // This covers the following valid states:
        // 1. GDPR status is -1 (not required/not EU) or 1 (accepted)
        // 2. CCPA status is 0 (not required/allowed to sell) or -1
        // 3. COPPA status is 0 (not child) or -1
        return true
    }

}
