/*
 * Starts the ads setup when the Application is created, so it runs before any activity resumes.
 */
package com.velmevan.scangen

import android.app.Application
import com.velmevan.ads.AdsManager

class ScanGenApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AdsManager.initialize(this)
    }
}
