package com.renlevik.diagnostics

object BuildEnv {
    /**
     * Compile-time constant, so the links below embed this base URL at build time.
     */
    const val isProduction = true

    const val httpBaseUrl = "https://service.vendor.example/"

    const val databaseFolderName = "Renlevik Diagnostics"
}
