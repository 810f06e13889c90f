/*
 * Holds compile-time version constants; BuildConfig reuses APP_VERSIONCODE as its version code.
 */
package com.renlevik.diagnostics

object GradleBuildConfig {
    const val APP_VERSION: String = "unspecified"
    const val APP_VERSIONCODE: Long = 1020600
}
