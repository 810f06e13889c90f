/*
 * Reads the bike battery's software and CM identifiers over the CAN link. getSw chooses its source
 * from the discovery result: a Wd source leads to reading application metadata through a
 * FirmwareUpdater, while any other source or none leads to reading two battery registers and
 * joining their bytes. getCm reads the device's firmware parameters and parses the text parameter
 * with the CM id. Both public methods return fixed values when AppUtils.isMac() is true, and
 * return null when a read or parse yields nothing.
 */
package com.renlevik.diagnostics.communication.helpers

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.CanCommunicationManager.ProtocolMessage
import com.renlevik.diagnostics.communication.canregisters.CrProtocol
import com.renlevik.diagnostics.communication.canregisters.Register
import com.renlevik.diagnostics.communication.canregisters.models.CrMessage
import com.renlevik.diagnostics.communication.canregisters.models.OpCode
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.ReadParamType
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.TextData
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.firmware.FirmwareUpdater
import com.renlevik.diagnostics.firmware.data.FirmwareFile
import com.renlevik.diagnostics.firmware.data.SwPlm
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.data.CmPlm
import com.renlevik.log.Log
import com.renlevik.utils.AppUtils
import com.renlevik.utils.toHex
import kotlinx.coroutines.yield

class BatteryHelper(
    private val canCommunicationManager: CanCommunicationManager,
) : DeviceHelper(Device.BIKE_BATTERY, canCommunicationManager) {
    /**
     * A null or non-Wd source takes the register path; the result is null whenever the chosen path
     * yields no SwPlm.
     */
    suspend fun getSw(discoverySource: DiscoveryResult.Source? = null): SwPlm? {
        if (AppUtils.isMac()) return fakeSw()

        Log.d("Loading battery SW")

        val sw =
            if (discoverySource is DiscoveryResult.Source.Wd) {
                loadSwFromBootloader(
                    nodeId = device.nodeId,
                    hwAndSlotId = discoverySource.hwAndSlotId,
                )
            } else {
                // SwPlm.fromRaw runs only when both register reads answered.
                loadSwFromCanRegisters()?.let { SwPlm.fromRaw(it) }
            }

        if (sw != null) {
            Log.d("Battery SW is: $sw")
            return sw
        }

        Log.d("Battery SW load failed")
        return null
    }

    /**
     * The fixed strings are parsed with !!, so a parser that rejected them would throw instead of
     * returning null.
     */
    private fun fakeSw(): SwPlm {
        return SwPlm.fromString("SWB000DEAD", "BEEF")!!
    }

    /**
     * The two GETs run one after the other, each suspending until its response arrives or null
     * comes back; high is read before low.
     */
    private suspend fun loadSwFromCanRegisters(): ByteArray? {
        val plmHighResponse =
            canCommunicationManager.enqueueCrMessageSuspendWithResponse(
                message =
                    ProtocolMessage.Cr.prepare(
                        registerPayload =
                            CrProtocol.encode(
                                uniqueId = CanCommunicationManager.crOutUniqueId,
                                crMessage =
                                    CrMessage.Frame(
                                        opCode = OpCode.UNICAST_REQ_GET,
                                        register = Register.Battery.PlmHigh,
                                    ),
                            ),
                    ),
            )

        val plmLowResponse =
            canCommunicationManager.enqueueCrMessageSuspendWithResponse(
                message =
                    ProtocolMessage.Cr.prepare(
                        registerPayload =
                            CrProtocol.encode(
                                uniqueId = CanCommunicationManager.crOutUniqueId,
                                crMessage =
                                    CrMessage.Frame(
                                        opCode = OpCode.UNICAST_REQ_GET,
                                        register = Register.Battery.PlmLow,
                                    ),
                            ),
                    ),
            )

        // Both registers must answer, because the PLM is built from both; if either read fails,
        // the whole result is null.
        if (plmHighResponse != null && plmLowResponse != null) {
            // Bytes 2..3 of the high register followed by the whole low register
            return plmHighResponse.response.message.frame.data
                .copyOfRange(
                    fromIndex = 2,
                    toIndex = 4,
                ) + plmLowResponse.response.message.frame.data
        }

        return null
    }

    private suspend fun loadSwFromBootloader(
        nodeId: Byte,
        hwAndSlotId: Byte,
    ): SwPlm? {
        // A new updater is built on each call and shares the helper's CanCommunicationManager.
        val firmwareUpdater = FirmwareUpdater.build(canCommunicationManager)
        // yield throws if the coroutine was cancelled and otherwise lets other coroutines run
        // before the metadata request.
        yield()

        Log.d("Loading battery SW from bootloader for nodeId ${nodeId.toHex()} hwAndSlotId ${hwAndSlotId.toHex()}")

        // A null from readMetadata, from parsing or from parsedPlm ends the chain as null, so all
        // three failures reach the same log line.
        val sw =
            firmwareUpdater
                .readMetadata(nodeId = nodeId, hwAndSlotId = hwAndSlotId)
                ?.let { FirmwareFile.ApplicationMetadata.parse(it) }
                ?.parsedPlm

        if (sw != null) {
            return sw
        }

        Log.d("Battery SW load from bootloader failed")
        return null
    }

    /**
     * Uses a fresh FwParamsHelper on each call, addressed by the battery's nodeId.
     */
    suspend fun getCm(): CmPlm? {
        if (AppUtils.isMac()) return fakeCm()

        val helper = FwParamsHelper(canCommunicationManager = canCommunicationManager)
        val response = helper.readFwParams(device.nodeId)

        // A failed parameter read and a missing CM parameter both return null without logging.
        val param =
            response?.getParamById(paramId = CmPlm.FWPARAMS_CM_ID)
                ?: return null

        // Only text-typed parameters are accepted; any other type is logged and rejected.
        if (param.paramType !is ReadParamType.Text) {
            Log.e("Reading battery CM found param with ID 1 being of type ${param.paramType}")
            return null
        }

        // The cast allows null, but a non-null value of another class would throw
        // ClassCastException.
        val paramTextData = param.paramValue as TextData?

        if (paramTextData == null) {
            Log.e("Reading battery CM found param value null")
            return null
        }

        // CmPlm.fromString may itself return null, which becomes the result.
        return CmPlm.fromString(paramTextData.string)
    }

    private fun fakeCm(): CmPlm {
        return CmPlm.fromString("CM002700")!!
    }
}
