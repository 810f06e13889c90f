/*
 * Reports throwables to Bugsnag only in non-debug builds, tagged with the app version; init must
 * run first, and notify drops the report if init was never called or the build is debug.
 */
package com.renlevik.diagnostics.crash_reporting

import com.renlevik.diagnostics.BuildConfig
import com.bugsnag.Bugsnag

object CrashReporting {
    private var initDone = false
    private lateinit var bugsnag:Bugsnag
    fun init() {
        if(!BuildConfig.DEBUG){
            bugsnag = Bugsnag("YOUR_BUGSNAG_API_KEY")
            bugsnag.setAppVersion(BuildConfig.appVersionWithEnv)
            initDone = true
        }

    }

    fun notify(throwable: Throwable) {
        if(initDone){
            bugsnag.notify(throwable)
        }
    }
}
