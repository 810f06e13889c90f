package com.renlevik.diagnostics.ui.firmware.params

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostics.ui.SessionChild

/**
 * Screen node for choosing firmware parameters; onStartUpdate hands over the discovered device and
 * the parameter writes to apply, with mixed value types.
 */
class FirmwareParams(
    sessionConfiguration: Configuration.SessionConfiguration,
    val args: Configuration.FirmwareParamsArgs,
    val onBack: () -> Unit,
    val onStartUpdate: (DiscoveryResult, List<WriteParameter<*>>)-> Unit
) : SessionChild(sessionConfiguration)
