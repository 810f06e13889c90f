@file:JvmName("FirmwareParamsKt")

package com.renlevik.diagnostics.ui.firmware.params

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.ui.Main

@Composable
fun FirmwareParamsUi(firmwareParams: FirmwareParams){
    // The view model uses the shared CAN communication manager and is remembered, so recomposition
    // keeps its state for these specs.
    val viewModel = rememberFirmwareParamsVM(
        Main.canCommunicationManager,
        firmwareParams.args.specs
    )
    FirmwareParamsScreen(
        viewModel,
        firmwareParams.onBack,
        firmwareParams.onStartUpdate
    )
}
