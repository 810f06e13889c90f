@file:JvmName("FirmwareFileKt")

package com.renlevik.diagnostics.firmware.data

import com.renlevik.diagnostics.data.repository.model.SwModel

/**
 * Returns null when sw or version fails the format checks in SwPlm.fromString.
 */
fun SwModel.toSwPlm(): SwPlm? = SwPlm.fromString(sw, version)
