package com.renlevik.diagnostics.ui.firmware

import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * Screen node of the firmware update's first step: discovery and the choice of a device.
 * onUpdateSelected receives the chosen device with what was found installed and available for it.
 */
class Firmware(
    sessionConfiguration: Configuration.FirmwareArgs,
    val onBack: () -> Unit,
    val onUpdateSelected: (DiscoveryResult, FirmwareViewModel.State.Success) -> Unit,
) : SessionChild(sessionConfiguration)
