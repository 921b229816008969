/*
 * Robolectric helpers for the ads tests. idle runs the main-looper work that is due now, advance
 * also moves the looper clock forward, and the dialog helpers act on
 * AdsConsentManager.currentDialog.
 */
package com.velmevan.ads

import android.app.Activity
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Kotlin objects outlive the Application of one test: a new test starts a new session. */
fun newSession() {
    AdsManager.consentFlowShownThisSession = false
    AdsManager.currentActivity = null
    AdsManager.globalAdLock = false
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun inCountry(iso: String) {
    val telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)
    // Sets the SIM country, which decides which consent dialogs the tests see.
    shadowOf(telephony).setSimCountryIso(iso)
}

/**
 * setup creates, starts and resumes the activity, so lifecycle callbacks run as they would for a
 * real launch.
 */
fun resume(): ActivityController<Activity> = Robolectric.buildActivity(Activity::class.java).setup()

/**
 * Activity.finish is never called, so afterwards isDestroyed is true while isFinishing stays
 * false.
 */
fun ActivityController<Activity>.finish(): ActivityController<Activity> = pause().stop().destroy()

fun latestDialogTitle(): String =
    ShadowDialog.getLatestDialog().requireViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString()

/** Clicks a button of the consent dialog on screen, and lets what follows run. */
fun click(button: Int) {
    AdsConsentManager.currentDialog!!.getButton(button).performClick()
    idle()
}
