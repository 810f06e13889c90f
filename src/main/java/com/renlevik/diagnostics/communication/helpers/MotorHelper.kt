/*
 * Reads identifying data from the bike motor and clears its trip, odometer, energy and
 * error-history registers. On macOS every read returns fixed values and touches no bus. The
 * software PLM comes from bootloader metadata when discovery came through a Wd source, and
 * otherwise from two CAN register reads joined into raw bytes. The CM and manufacturer model each
 * come from one firmware-parameter read and require a Text-typed parameter. Failures are logged
 * and turned into null; the register reset reports nothing to its caller.
 */
package com.renlevik.diagnostics.communication.helpers

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.canregisters.CrProtocol
import com.renlevik.diagnostics.communication.canregisters.Register
import com.renlevik.diagnostics.communication.canregisters.models.CrMessage
import com.renlevik.diagnostics.communication.canregisters.models.OpCode
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.ReadParamType
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.ReadResponse
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.TextData
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.firmware.FirmwareUpdater
import com.renlevik.diagnostics.firmware.data.FirmwareFile
import com.renlevik.diagnostics.firmware.data.SwPlm
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.data.CmPlm
import com.renlevik.diagnostiscs.fwparams.data.ManufacturerModelId
import com.renlevik.log.Log
import com.renlevik.utils.AppUtils
import com.renlevik.utils.toHex
import com.renlevik.utils.toStringHexValues
import kotlinx.coroutines.yield

/**
 * Passing Device.BIKE_MOTOR to DeviceHelper makes every device.nodeId used below the motor's node.
 * The manager is also kept here so register and parameter requests can be sent directly.
 */
class MotorHelper(private val canCommunicationManager: CanCommunicationManager) : DeviceHelper(Device.BIKE_MOTOR, canCommunicationManager) {

    /**
     * The discovery source picks the path: a Wd source goes to the bootloader, while null (the
     * default) or any other source uses CAN registers. Each path logs success or failure and gives
     * null on failure.
     */
    suspend fun getSw(discoverySource: DiscoveryResult.Source? = null): SwPlm? =
        if (AppUtils.isMac()) {
            fakeSw()
        } else when  {
            discoverySource is DiscoveryResult.Source.Wd -> {
                Log.d("Loading motor SW from bootloader")
                loadSwFromBootloader(nodeId = device.nodeId, hwAndSlotId = discoverySource.hwAndSlotId)?.also { plm ->
                    Log.d("Motor SW is: $plm")
                } ?: run {
                    Log.d("Motor SW load failed")
                    null
                }
            }
            else -> {
                Log.d("Loading motor SW from Can Registers")
                // A null from the register read skips parsing and falls through to the failure
                // branch below.
                loadSwFromCanRegisters()?.let {
                    SwPlm.fromRaw(it).also { plm ->
                        Log.d("Motor SW is: $plm")
                    }
                } ?: run {
                    Log.d("Motor SW load failed")
                    null
                }
            }
        }

    /**
     * The `!!` throws if SwPlm.fromString rejects these fixed strings.
     */
    private fun fakeSw(): SwPlm = SwPlm.fromString("SWE3FFFFFF", "FFFF")!!

    /**
     * Sends the two GET requests one after the other, waiting for each response in turn. The low
     * register is still requested when the high one got no response.
     */
    private suspend fun loadSwFromCanRegisters(): ByteArray? {
        val plmHighRegFrame = CrMessage.Frame(opCode = OpCode.UNICAST_REQ_GET, register = Register.BikeMotor.PlmHigh)
        val plmHighResponse = canCommunicationManager.enqueueCrMessageSuspendWithResponse(
            CanCommunicationManager.ProtocolMessage.Cr.prepare(CrProtocol.encode(CanCommunicationManager.crOutUniqueId, plmHighRegFrame))
        )

        val plmLowRegFrame = CrMessage.Frame(opCode = OpCode.UNICAST_REQ_GET, register = Register.BikeMotor.PlmLow)
        val plmLowResponse = canCommunicationManager.enqueueCrMessageSuspendWithResponse(
            CanCommunicationManager.ProtocolMessage.Cr.prepare(CrProtocol.encode(CanCommunicationManager.crOutUniqueId, plmLowRegFrame))
        )

        // A response with too little data is not caught here. copyOfRange(2, 4) throws if the high
        // frame carries fewer than 4 bytes. For example, high [a, b, c, d] and low [e, f] give [c,
        // d, e, f].
        return if (plmHighResponse != null && plmLowResponse != null) {
            // Only a missing response is treated as failure.
            val highData = plmHighResponse.response.message.frame.data
            val lowData = plmLowResponse.response.message.frame.data
            // Raw PLM: bytes 2..3 of the high register followed by the whole low register
            highData.copyOfRange(2, 4) + lowData
        } else {
            null
        }
    }

    /**
     * Each call builds a new FirmwareUpdater on the shared manager. Null comes back if the
     * metadata read gives nothing or the parsed metadata has no PLM.
     */
    private suspend fun loadSwFromBootloader(nodeId: Byte, hwAndSlotId: Byte): SwPlm? {
        val firmwareUpdater = FirmwareUpdater.build(canCommunicationManager)
        // Suspends once before the metadata request, giving other coroutines a turn and providing
        // a cancellation point.
        yield()
        Log.d("Loading motor SW from bootloader for nodeId ${nodeId.toHex()} hwAndSlotId ${hwAndSlotId.toHex()}")
        val response = firmwareUpdater.readMetadata(nodeId = nodeId, hwAndSlotId = hwAndSlotId)
        val application = response?.let { FirmwareFile.ApplicationMetadata.parse(it) }
        return application?.parsedPlm ?: run {
            Log.d("Motor SW load from bootloader failed")
            null
        }
    }

    /**
     * Reads the motor's firmware parameters and picks out the CM entry. A null response or a
     * missing entry gives null without logging. The cast throws if a Text-typed parameter holds a
     * non-null value that is not TextData. A null from CmPlm.fromString is returned without its
     * own log.
     */
    suspend fun getCm(): CmPlm? = if (AppUtils.isMac()) fakeCm() else FwParamsHelper(canCommunicationManager).readFwParams(nodeId = device.nodeId).let { response ->
        response?.getParamById(paramId = CmPlm.FWPARAMS_CM_ID)?.let {
            if (it.paramType !is ReadParamType.Text) {
                Log.e("Reading motor CM found param with ID 1 being of type ${it.paramType}")
                null
            } else {
                ((it.paramValue as TextData?)?.let { param ->
                    CmPlm.fromString(param.string)
                } ?: run {
                    Log.e("Reading motor CM found param value null")
                    null
                })
            }
        }
    }

    /**
     * The `!!` throws if CmPlm.fromString rejects this fixed string.
     */
    private fun fakeCm(): CmPlm = CmPlm.fromString("CM990005")!!

    /**
     * Follows the same path as getCm but also logs when parsing fails. It issues its own
     * firmware-parameter read, so calling both methods reads the parameters twice.
     */
    suspend fun getManufacturerModel(): ManufacturerModelId? = if (AppUtils.isMac()) fakeManufacturerModel() else FwParamsHelper(canCommunicationManager).readFwParams(nodeId = device.nodeId).let { response ->
        response?.getParamById(paramId = ManufacturerModelId.FWPARAMS_MANUFACTURER_MODEL_ID)?.let {
            if (it.paramType !is ReadParamType.Text) {
                Log.e("Reading manufacturer model found param with ID 0 being of type ${it.paramType}")
                null
            } else {
                ((it.paramValue as TextData?)?.let { param ->
                    ManufacturerModelId.fromString(param.string).also { manufacturerModel ->
                        if (manufacturerModel == null) {
                            Log.e("Unable to parse manufacturer model from value: ${param.string}")
                        }
                    }
                } ?: run {
                    Log.e("Reading manufacturer model found param value null")
                    null
                })
            }
        }
    }

    /**
     * Fixed IDs returned on macOS in place of a device read.
     */
    private fun fakeManufacturerModel(): ManufacturerModelId = ManufacturerModelId(manufacturerId = 1, id = 13)

    /**
     * Sends one RESET request per register, in list order, waiting for each before sending the
     * next. A failed reset is only logged and the loop carries on, so the caller cannot tell
     * whether every register was cleared.
     */
    suspend fun resetRegistersAfterProduction() {
        Log.d("Resetting registers after production")

        val registers = listOf<Register.BikeMotor>(
            Register.BikeMotor.TripKm,
            Register.BikeMotor.TripMinutes,
            Register.BikeMotor.TripMaxVelocity,
            Register.BikeMotor.TripAvgVelocity,
            Register.BikeMotor.TripAvgPower,
            Register.BikeMotor.TripTotEnergy,
            Register.BikeMotor.TripPedalEnergy,
            Register.BikeMotor.OdometerLev1Km,
            Register.BikeMotor.OdometerLev2Km,
            Register.BikeMotor.OdometerLev3Km,
            Register.BikeMotor.OdometerLev4Km,
            Register.BikeMotor.OdometerLevBoostKm,
            Register.BikeMotor.EnergyLevel1,
            Register.BikeMotor.EnergyLevel2,
            Register.BikeMotor.EnergyLevel3,
            Register.BikeMotor.EnergyLevel4,
            Register.BikeMotor.EnergyLevelBoost,
            Register.BikeMotor.Hist0ErrorRegister,
            Register.BikeMotor.Hist1ErrorRegister,
            Register.BikeMotor.Hist2ErrorRegister,
            Register.BikeMotor.Hist3ErrorRegister,
            Register.BikeMotor.LifetimeErrorsRegister,
        )

        for (register in registers) {
            Log.d("Resetting ${register.regAddr.addr.toStringHexValues()}")
            val resetRegFrame = CrMessage.Frame(opCode = OpCode.UNICAST_REQ_RESET, register = register)
            // Uses the plain enqueue call rather than the response-returning one. Only its success
            // flag and its text form are used, and only for logging.
            val response = canCommunicationManager.enqueueCrMessageSuspend(
                CanCommunicationManager.ProtocolMessage.Cr.prepare(CrProtocol.encode(CanCommunicationManager.crOutUniqueId, resetRegFrame))
            )
            Log.d("Reset ${register.regAddr.addr.toStringHexValues()} response ${if (response.isSuccess) "SUCCEEDED" else "FAILED"} - $response")
        }
    }
}
