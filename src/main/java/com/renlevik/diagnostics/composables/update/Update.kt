/*
 * Renders the progress section for firmware-writing steps inside a column. The software-update
 * view shows a heading naming the device, then follows the step's status flow and maps each status
 * to a localized line. The other update view shows only the heading.
 */
package com.renlevik.diagnostics.composables.update

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renlevik.diagnostics.firmware.FirmwareUpdater
import com.renlevik.diagnostics.firmware.FirmwareUpdater.Status.*
import com.renlevik.diagnostics.firmware.WriteHelper
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.i18n.formatString
import com.renlevik.utils.toHex

/**
 * Adds a 16dp gap, the device heading, a 4dp gap, and then a status line once one is available.
 */
@Composable
fun ColumnScope.SwUpdateState(step: WriteHelper.Writing.SwUpdate) {
    val uiStrings = LocalUiStrings.current

    Spacer(Modifier.height(16.dp))

    Text(
        text = formatString(
            uiStrings.production.produce.swUpdateLabel, step.device.description(uiStrings)
        ),
        modifier = Modifier.align(Alignment.CenterHorizontally),
        style = MaterialTheme.typography.h3
    )

    Spacer(Modifier.height(4.dp))

    // The collected state starts at null until the flow emits, and a null status maps to null, so
    // no status Text is added at all. Each new emission recomposes this line.
    step.status.collectAsState(null).value?.swUpdateStateDescription(uiStrings)?.also { s ->
        Text(text = s, modifier = Modifier.align(Alignment.CenterHorizontally), style = MaterialTheme.typography.h3)
    }
}

/**
 * Collapses the updater statuses into a few messages: every timeout and the upload data error
 * share the communication-failure text, and all request and starting statuses share the setup
 * text.
 */
private fun FirmwareUpdater.Status?.swUpdateStateDescription(uiStrings: Strings): String? {
    // The mismatch text shows the received and expected ids as hex. The running text inserts the
    // progress percentage as plain digits.
    return when (this) {

        is UploadingDataError,

        is PingTimeout,
        is UploadSetupTimeout,
        is UploadStartTimeout,
        is MetadataTimeout,
        is SerialTimeout ->
            uiStrings.firmwareUpdater.status.failureCommunication
            is DownloadParsingFailed -> uiStrings.firmwareUpdater.status.failureSwParsing
            is MetadataInvalid -> uiStrings.firmwareUpdater.status.failureInvalidMetadata
            is MetadataMismatch -> formatString(uiStrings.firmwareUpdater.status.failureMetadataMismatch, receivedHwAndSlotId.toHex(), expectedHwAndSlotId.toHex())

        is RequestUploadSetup -> uiStrings.firmwareUpdater.status.setup
        is RequestMetadata -> uiStrings.firmwareUpdater.status.setup
        is RequestSerial -> uiStrings.firmwareUpdater.status.setup
        is RequestUploadStart -> uiStrings.firmwareUpdater.status.setup
        is UploadStarting -> uiStrings.firmwareUpdater.status.setup
        is UploadingDataSuccess -> uiStrings.firmwareUpdater.status.uploadSuccess

        is UploadingData -> formatString(uiStrings.firmwareUpdater.status.running, progressPercentage.toString())

        is Completed -> uiStrings.firmwareUpdater.status.completed

        // Covers the time before any status is known.
        null -> null
    }
}

/**
 * Unlike the software view, this one has no status line below the heading.
 */
@Composable
fun ColumnScope.CmUpdateState(step: WriteHelper.Writing.CmUpdate) {
    val uiStrings = LocalUiStrings.current

    Spacer(Modifier.height(16.dp))

    Text(
        text = formatString(uiStrings.production.produce.cmUpdateLabel, step.device.description(uiStrings)),
        modifier = Modifier.align(Alignment.CenterHorizontally),
        style = MaterialTheme.typography.h3
    )
}
