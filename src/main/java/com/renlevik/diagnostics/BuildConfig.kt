/*
 * Derives runtime settings: the version from the jpackage.app-version system property (falling
 * back to DEBUG, which sets the debug flag), a per-user data folder, and backend links.
 */
package com.renlevik.diagnostics

import java.io.File
import net.harawata.appdirs.AppDirsFactory

object BuildConfig {
    val appVersion: String = System.getProperty("jpackage.app-version") ?: "DEBUG"
    val appVersionWithEnv: String = "${appVersion}${if (BuildEnv.isProduction) "" else ""}"
    const val appVersionCode = GradleBuildConfig.APP_VERSIONCODE
    val DEBUG: Boolean = appVersion == "DEBUG"
    val appPreferencesDir: File get() = AppDirsFactory
        .getInstance()
        .getUserDataDir(BuildEnv.databaseFolderName, null, "Renlevik")
        .let(::File)
    /**
     * Stored once when the object initializes, so later changes to renlevik.httpBaseUrl don't
     * reach these links.
     */
    val passwordRecoveryLink = "${BuildEnv.httpBaseUrl}send-password-recovery?app_user=true"
    val appUpdateLink: String = "${BuildEnv.httpBaseUrl}v1/release/latest-update"
}
