/*
 * Holds one firmware update's arguments and its failure and success callbacks as a SessionChild,
 * and renders it by passing Main.canCommunicationManager with it to FirmwareRunningScreen.
 */
package com.renlevik.diagnostics.ui.firmware.running

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.FirmwareUpdateSpecs
import com.renlevik.diagnostics.ui.Main
import com.renlevik.diagnostics.ui.SessionChild
import java.util.UUID

/**
 * sessionConfiguration goes only to SessionChild; args is kept as a separate property.
 */
class FirmwareRunning(
    sessionConfiguration: Configuration.FirmwareRunningArgs,
    val args: Configuration.FirmwareRunningArgs,
    val onUpdateFailure: (FirmwareUpdateSpecs, FirmwareRunningViewModel.State.Failure.Reason) -> Unit,
    val onUpdateSuccess: () -> Unit,
) : SessionChild(sessionConfiguration) {

    /**
     * Each instance draws a new random UUID, so two built from equal arguments still differ.
     */
    val id: UUID = UUID.randomUUID()

}

@Composable
fun FirmwareRunningUi(firmwareRunning: FirmwareRunning) {
    FirmwareRunningScreen(Main.canCommunicationManager, firmwareRunning)
}
