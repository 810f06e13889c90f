@file:JvmName("AppVersionModelKt")

package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.AppVersionResponse

/**
 * Copies both flags unchanged from the response.
 */
fun AppVersionResponse.toModel() = AppVersionModel(
    isDeprecated = this.isDeprecated,
    isLatest = this.isLatest,
)
