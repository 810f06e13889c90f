package com.renlevik.diagnostics

object BuildEnv {
    /**
     * Compile-time constant.
     */
    const val isProduction = true

    /**
     * The system property renlevik.httpBaseUrl, read on each access, points the app at another backend.
     */
    val httpBaseUrl: String get() = System.getProperty("renlevik.httpBaseUrl") ?: "https://service.vendor.example/"

    const val databaseFolderName = "Renlevik Diagnostics"
}
