/*
 * On an upload start timeout, writes a debug log line and sets the updater status to
 * UploadStartTimeout for the given firmware file.
 */
package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.firmware.data.FirmwareFile
import com.renlevik.log.Log

private suspend fun RealFirmwareUpdater.onUploadStartTimeout(firmwareFile: FirmwareFile) {
    Log.d("Upload start request timeout reached")

    setStatus(FirmwareUpdater.Status.UploadStartTimeout(firmwareFile))
}
