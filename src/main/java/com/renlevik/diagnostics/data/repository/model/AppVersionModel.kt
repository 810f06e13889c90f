package com.renlevik.diagnostics.data.repository.model

/**
 * Plain class, so equality is by reference, not by the two flags.
 */
class AppVersionModel(
    val isDeprecated: Boolean,
    val isLatest: Boolean,
)
