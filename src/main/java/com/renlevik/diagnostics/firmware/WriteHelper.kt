/*
 * Runs the write phase of bike production and of single-device firmware updates over CAN in a
 * fixed order: software update, waiting for the device to answer discovery again, configuration
 * (CM) write, then device-specific finishing steps. Progress and failures go out through
 * stateUpdateCallback as Writing or Failure states. The public methods return a non-null marker on
 * success and null as soon as a step fails. Every failing helper has already pushed a Failure
 * state before it returns false. One DiscoveryHelper and one WakeupHelper are shared across calls,
 * both on the same CanCommunicationManager.
 */
package com.renlevik.diagnostics.firmware

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.helpers.MotorHelper
import com.renlevik.diagnostics.communication.wdprotocol.CommandAssembler
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.Parameters
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.SlotWithValue
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryHelper
import com.renlevik.diagnostics.ui.FirmwareUpdateSpecs
import com.renlevik.diagnostics.ui.production.produce.VerifyHelper
import com.renlevik.diagnostics.wakeup.WakeupHelper
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.ParsedParameter
import com.renlevik.log.Log
import com.renlevik.log.Logger
import java.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow

class WriteHelper(
    private val canCommunicationManager: CanCommunicationManager,
    private val stateUpdateCallback: (State) -> Unit,
    private val logger: Logger = Log,
) {

    /**
     * Writing reports the step now running, and Failure ends the run with a reason.
     */
    sealed class State

    class Writing(val step: Step = Init) : State() {
        object Init : Step()
        class CmUpdate(val device: Device) : Step()
        /**
         * Carries the updater's status flow so an observer can show the progress of the running
         * update.
         */
        class SwUpdate(val device: Device, val status: SharedFlow<FirmwareUpdater.Status>) : Step()

        sealed class Step
    }
    /**
     * In this class, Download is used only when a CM package fails to parse; every other failure
     * is CommunicationWithDeviceFailed.
     */
    class Failure(val reason: Reason) : State() {
        sealed class Reason
        data class CommunicationWithDeviceFailed(val device: Device, val debugMessage: String) : Reason()
        data class Download(val device: Device, val debugMessage: String) : Reason()
    }

    private val discoveryHelper = DiscoveryHelper(canCommunicationManager)
    private val wakeupHelper = WakeupHelper(canCommunicationManager, logger)

    /**
     * Steps run strictly in order and stop at the first failure. Each `return null` inside a let
     * lambda leaves this whole method, because let is inline. The motor part always runs, and the
     * battery part runs only when verifyResults asks for it.
     */
    suspend fun doProductionWrite(verifyResults: VerifyHelper.VerifyResults): Any? {
        /* Motor production write */
        /*  - Update SW */
        /*  - Write CM */
        /*  - Write production timestamp */
        /*  - Reset motor registers */
        verifyResults.motorSw?.let {
            logger.d("Starting motor SW update with ${it.swWithVersion}")
            if (!updateSw(Device.BIKE_MOTOR, it)) return null
            logger.d("Motor SW update success")

            logger.d("Start a 10s wait for motor to come back online")
            // The device restarts into the new software, so a CM write sent before it answers
            // discovery again would fail.
            if (!waitForDevice(Device.BIKE_MOTOR)) return null
            logger.d("Motor is back online")
        } ?: run {
            logger.d("Motor update is not needed")
        }

        if (!writeCmFromParams(Device.BIKE_MOTOR, verifyResults.motorWriteParams)) return null
        logger.d("Motor CM written")

        if (!writeProductionTimestamp(Device.BIKE_MOTOR)) return null
        logger.d("Motor singular parameters written")

        MotorHelper(canCommunicationManager).resetRegistersAfterProduction()
        logger.d("Motor registers reset completed")

        /* Battery production write */
        /*  - Update SW if needed */
        /*  - Write CM if needed */
        if (!verifyResults.shouldProduceBattery()) {
            logger.d("Battery should not be produced")
            // Returning here still counts as success, because the motor has been fully written.
            return Any()
        }

        verifyResults.batterySw?.let {
            logger.d("Starting battery SW update with ${it.swWithVersion}")
            if (!updateSw(Device.BIKE_BATTERY, it)) return null
            logger.d("Battery SW update success")

            logger.d("Start a 10s wait for battery to come back online")
            if (!waitForDevice(Device.BIKE_BATTERY)) return null
            logger.d("Battery is back online")
        } ?: run {
            logger.d("Battery SW update not needed")
        }

        // The battery CM comes from a package file that is parsed first, while the motor gets a
        // ready parameter list.
        verifyResults.batteryCm?.let {
            if (!writeCm(Device.BIKE_BATTERY, it)) return null
            logger.d("Battery CM written")
        } ?: run {
            logger.d("Battery CM update not needed")
        }

        // Wakeup runs whenever the battery branch is reached, even if neither software nor CM was
        // written.
        wakeupHelper.doBatteryWakeup()
        return Any()
    }

    /**
     * Runs the same update, wait and write sequence for one selected device. The
     * FirmwareUpdateSpecs subtype picks how the CM is written. Returns null on the first failed
     * step.
     */
    suspend fun doFirmwareUpdateWrite(firmwareUpdateSpecs: FirmwareUpdateSpecs): Any? {
        val device = firmwareUpdateSpecs.selectedDevice.device
        firmwareUpdateSpecs.latestSw?.let {
            logger.d("Starting $device SW update with ${it.swWithVersion}")
            if (!updateSw(device, it)) return null
            logger.d("$device SW update success")

            logger.d("Start a 10s wait for $device to come back online")
            if (!waitForDevice(device)) return null
            logger.d("$device is back online")
        } ?: run {
            logger.d("$device needs no SW update")
        }

        // SwOnly ends after the software step, WithParams parses a CM package if one is given, and
        // MotorWithParams writes a ready parameter list.
        when (firmwareUpdateSpecs) {
            is FirmwareUpdateSpecs.SwOnly -> {
                logger.d("$device update completed, no CM to write")
            }
            is FirmwareUpdateSpecs.WithParams -> {
                firmwareUpdateSpecs.latestCm?.let {
                    if (!writeCm(device, it)) return null
                    logger.d("$device CM written")
                } ?: run {
                    logger.d("$device needs no CM update")
                }
            }
            is FirmwareUpdateSpecs.MotorWithParams -> {
                /* Motor CM write */
                if (!writeCmFromParams(device, firmwareUpdateSpecs.allMotorParams)) return null
                logger.d("$device CM written")
            }
        }

        // Only a battery gets a wakeup afterwards, which matches the end of the battery production
        // path.
        if (device == Device.BIKE_BATTERY) wakeupHelper.doBatteryWakeup()

        return Any()
    }

    /**
     * A new updater is built for each call. The SwUpdate state with its status flow is published
     * before doUpdate starts, so observers see the update from its beginning. Any final status
     * other than Completed is a failure, and its string form goes into the debug message.
     */
    private suspend fun updateSw(device: Device, sw: SwModel): Boolean {
        val firmwareUpdater = FirmwareUpdater.build(canCommunicationManager)
        stateUpdateCallback(Writing(Writing.SwUpdate(device, firmwareUpdater.statusFlow)))
        firmwareUpdater.doUpdate(sw).let {
            if (it is FirmwareUpdater.Status.Completed) return true
            logger.d("$device SW update failed")
            stateUpdateCallback(
                Failure(
                    Failure.CommunicationWithDeviceFailed(
                        device,
                        "Unable to update device SW, error: $it"
                    ),
                )
            )
            return false
        }
    }

    /**
     * Logs every parameter with its index and writes the list to the device's node id. The also
     * block only reports a Failure on false; return@also leaves just the lambda, so the write's
     * boolean is returned unchanged.
     */
    private suspend fun writeCmFromParams(device: Device, motorParams: List<WriteParameter<*>>): Boolean {
        val fwParamsHelper = FwParamsHelper(canCommunicationManager)

        stateUpdateCallback(Writing(Writing.CmUpdate(device)))
        logger.v("Writing to $device these parameters")
        motorParams.forEachIndexed { index, writeParameter ->
            logger.v("$index - $writeParameter")
        }
        return fwParamsHelper.write(device.nodeId, motorParams).also {
            if (it) return@also
            logger.d("$device CM update failed")
            stateUpdateCallback(
                Failure(
                    Failure.CommunicationWithDeviceFailed(
                        device,
                        "Unable to update $device CM, see fwparams log for details"
                    ),
                )
            )
        }
    }

    /**
     * CmUpdate is published before parsing, so a parse failure also follows a CmUpdate state. A
     * package that parses to null ends as a Download failure without touching the device.
     */
    private suspend fun writeCm(device: Device, cm: CmModel): Boolean {
        stateUpdateCallback(Writing(Writing.CmUpdate(device)))

        val fwParamsHelper = FwParamsHelper(canCommunicationManager)
        val fwParams = fwParamsHelper.parseFile(cm.encryptedFileContent)
        if (fwParams == null) {
            stateUpdateCallback(
                Failure(
                    Failure.Download(device, "Error parsing CM package: $cm"),
                )
            )
            return false
        }

        val writeParameters = fwParams.parametersList.map { ParsedParameter.from(it).asWriteParameter() }
        logger.v("Writing to $device these parameters")
        writeParameters.forEachIndexed { index, writeParameter ->
            logger.v("$index - $writeParameter")
        }
        return fwParamsHelper.write(device.nodeId, writeParameters).also {
            if (it) return@also
            logger.d("$device CM update failed")
            stateUpdateCallback(
                Failure(
                    Failure.CommunicationWithDeviceFailed(
                        device,
                        "Unable to write $device CM, see fwparams log for details"
                    ),
                )
            )
        }
    }

    /**
     * Writes the current time, as whole seconds since the Unix epoch, into the
     * VehicleProductionTimestamp slot. Success means only that a response arrived; its content is
     * not checked.
     */
    private suspend fun writeProductionTimestamp(device: Device): Boolean {
        val writeProductionTimestampRequest = CommandAssembler.SingleParams(device.nodeId).buildWriteReq(
            SlotWithValue(
                Parameters.VehicleProductionTimestamp.slot.slotId,
                Instant.now().epochSecond
            ),
            Parameters.VehicleProductionTimestamp.encoder
        )
        val wd = CanCommunicationManager.ProtocolMessage.Wd.prepare(writeProductionTimestampRequest)
        val writeProductionTimestampResponse = canCommunicationManager.enqueueWdMessageSuspendWithResponse(wd)
        if (writeProductionTimestampResponse == null) {
            logger.d("$device production timestamp write failed")
            stateUpdateCallback(
                Failure(
                    Failure.CommunicationWithDeviceFailed(
                        device,
                        "Unable to write production timestamp"
                    ),
                )
            )
            return false
        }
        return true
    }

    /**
     * Polls register discovery every 200 ms until the device answers or maxWaitMs passes. The
     * deadline is checked before each attempt, so with the default 10 000 ms and instant replies
     * there are about 50 attempts; slower discovery calls mean fewer.
     */
    private suspend fun waitForDevice(device: Device, maxWaitMs: Long = 10 * 1000): Boolean {
        val timeoutTimestamp = System.currentTimeMillis() + maxWaitMs
        while (true) {
            if (System.currentTimeMillis() >= timeoutTimestamp) {
                stateUpdateCallback(
                    Failure(
                        Failure.CommunicationWithDeviceFailed(
                            device,
                            "Timeout waiting for device"
                        ),
                    )
                )
                return false
            }

            val discoveryResult = discoveryHelper.canRegistersDiscovery(device)
            if (discoveryResult != null) return true

            delay(200)
        }
    }
}
