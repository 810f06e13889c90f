/*
 * Describes what a firmware update for the chosen device works from: the device, the software
 * already installed and, when known, the newest software. Each subclass adds a different set of
 * known values, so code that handles the sealed type can pick the right update flow by matching on
 * it.
 */
package com.renlevik.diagnostics.ui

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.firmware.data.SwPlm
import com.renlevik.diagnostiscs.fwparams.data.CmPlm

sealed class FirmwareUpdateSpecs(
    val selectedDevice: DiscoveryResult,
    val installedSw: SwPlm,
    open val latestSw: SwModel?
) {
    /**
     * Used when only software is updated: the newest software must be given here, and the override
     * narrows its type to non-null.
     */
    class SwOnly(
        selectedDevice: DiscoveryResult,
        installedSw: SwPlm,
        latestSw: SwModel
    ) : FirmwareUpdateSpecs(
        selectedDevice, installedSw, latestSw
    ) {
        // Always set through the constructor, so never null here
        override val latestSw: SwModel
            get() = super.latestSw!!
    }

    /**
     * Both the newest software and the parameter data may be absent here.
     */
    class WithParams(
        selectedDevice: DiscoveryResult,
        installedSw: SwPlm,
        latestSw: SwModel?,
        val installedCm: CmPlm?,
        val latestCm: CmModel?
    ) : FirmwareUpdateSpecs(selectedDevice, installedSw, latestSw)

    /**
     * The newest parameter data is required here, and it carries the full list of motor parameters
     * to write.
     */
    class MotorWithParams(
        selectedDevice: DiscoveryResult,
        installedSw: SwPlm,
        latestSw: SwModel?,
        val installedCm: CmPlm?,
        val latestCm: CmModel,
        val allMotorParams: List<WriteParameter<*>>
    ) : FirmwareUpdateSpecs(selectedDevice, installedSw, latestSw)
}
