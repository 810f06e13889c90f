/*
 * Holds the firmware parameter arguments with back and start-update callbacks for a session, and a
 * composable that builds a view model from these arguments and hands it, with both callbacks, to
 * the parameters screen.
 */
package com.renlevik.diagnostics.ui.firmware.params

import androidx.compose.runtime.Composable
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.Main
import com.renlevik.diagnostics.ui.SessionChild

class FirmwareParams(
    sessionConfiguration: Configuration.SessionConfiguration,
    val args: Configuration.FirmwareParamsArgs,
    val onBack: () -> Unit,
    val onStartUpdate: (DiscoveryResult, List<WriteParameter<*>>)-> Unit
) : SessionChild(sessionConfiguration)

@Composable
fun FirmwareParamsUi(firmwareParams: FirmwareParams){
    /**
     * The view model gets the shared Main.canCommunicationManager and only args.specs, so other
     * fields of args do not reach it here.
     */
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
