/*
 * Holds whether an app version is deprecated and whether it is the latest, copied unchanged from
 * the network response.
 */
package com.renlevik.diagnostics.data.repository.model

import com.renlevik.diagnostics.data.source.network.dto.response.AppVersionResponse

class AppVersionModel(
    val isDeprecated: Boolean,
    val isLatest: Boolean,
)

fun AppVersionResponse.toModel() = AppVersionModel(
    isDeprecated = this.isDeprecated,
    isLatest = this.isLatest,
)
