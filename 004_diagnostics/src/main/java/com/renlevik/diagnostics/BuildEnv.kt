package com.renlevik.diagnostics

object BuildEnv {
    /**
     * Compile-time constant.
     */
    const val isProduction = true

    /**
     * The system property renlevik.httpBaseUrl points the app at another backend, e.g. a local stand-in.
     */
    val httpBaseUrl: String = System.getProperty("renlevik.httpBaseUrl") ?: "https://service.vendor.example/"

    const val databaseFolderName = "Renlevik Diagnostics"
}
