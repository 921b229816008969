/*
 * Checks that ScanGenApplication is the Application that Robolectric built, and that its start-up
 * alone, with no country set and no looper run, puts the age gate on screen when the first
 * activity resumes.
 */
package com.velmevan.scangen

import android.app.Activity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The app's start: Robolectric creates the Application from the manifest, and a first activity resumes. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstActivityShowsTheAgeGate() {
        val application = RuntimeEnvironment.getApplication()
        assertTrue(application is ScanGenApplication)

        Robolectric.buildActivity(Activity::class.java).setup()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Reads the title from the AppCompat alert layout, as latestDialogTitle does in the ads
        // tests.
        val title = dialog.requireViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString()
        println("Dialog shown: $title")
        assertEquals(application.getString(R.string.age_gate_title), title)
    }
}
