/*
 * Runs the verification stage of kit production: it finds the devices on the CAN bus, reads the
 * motor serial, checks that serial against the server, fetches the firmware and configuration
 * packages that later stages need, and registers the produced unit. doVerify calls the private
 * steps in a fixed order and stops at the first one that returns null or false. Each failing step
 * first writes a Failure reason into the shared uiState held by the StateContainer, so a null
 * result always comes with a reason already set for the UI. On success, everything the next stages
 * need is collected in a VerifyResults. In that result a firmware field is null when no update is
 * required.
 */
package com.renlevik.diagnostics.ui.production.produce

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.CanCommunicationManager.ProtocolMessage
import com.renlevik.diagnostics.communication.helpers.BatteryHelper
import com.renlevik.diagnostics.communication.helpers.MotorHelper
import com.renlevik.diagnostics.communication.wdprotocol.CommandAssembler
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.Parameters
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.SlotWithValue
import com.renlevik.diagnostics.data.repository.RenlevikUnitRepository
import com.renlevik.diagnostics.data.repository.CmRepository
import com.renlevik.diagnostics.data.repository.ManufacturerUnitRepository
import com.renlevik.diagnostics.data.repository.SwRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.repository.model.SwModel
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryHelper
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.discovery.misses
import com.renlevik.diagnostics.firmware.data.SwPlm
import com.renlevik.diagnostics.firmware.data.toSwPlm
import com.renlevik.diagnostics.ui.production.ProductionMode
import com.renlevik.diagnostiscs.fwparams.UiParameter
import com.renlevik.log.Log
import com.renlevik.log.Logger
import com.renlevik.utils.AppUtils
import com.renlevik.utils.toStringHexValues
import kotlinx.coroutines.delay

/**
 * Holds no verification state of its own between calls. Every call to doVerify repeats the whole
 * sequence against the bus and the repositories.
 */
class VerifyHelper(
    private val canCommunicationManager: CanCommunicationManager,
    private val mode: ProductionMode,
    private val model: ManufacturerModelModel,
    private val allMotorParams: List<UiParameter.FromCm<Any>>,
    private val stateContainer: StateContainer,
    private val logger: Logger = Log,
) {
    /**
     * Reads and writes are delegated to stateContainer's uiState property, so each assignment
     * below replaces the state the UI observes. No local copy is kept.
     */
    private var uiState: ProduceViewModel.State by stateContainer::uiState

    /**
     * The three helpers share the same CanCommunicationManager as readMotorSerial, so all bus
     * traffic goes through one manager.
     */
    private val discoveryHelper = DiscoveryHelper(canCommunicationManager)
    private val motorHelper = MotorHelper(canCommunicationManager)
    private val batteryHelper = BatteryHelper(canCommunicationManager)

    /**
     * The repositories are created here with no arguments and are not passed in from outside.
     */
    private val renlevikUnitRepository = RenlevikUnitRepository()
    private val swRepository = SwRepository()
    private val cmRepository = CmRepository()
    private val manufacturerUnitRepository = ManufacturerUnitRepository()

    /**
     * Returns null as soon as any step fails, with uiState already set to the matching Failure.
     * The server registration runs last, so a unit is recorded only after discovery, the serial
     * read, the type check and every download have succeeded.
     */
    suspend fun doVerify(): VerifyResults? {
        logger.d("Verifying")
        // A Failure result fails the safe cast and becomes null, which ends verification.
        val discoveryResult = verifyDevicesAvailable() as? VerifyDevicesAvailableResult.Success ?: return null
        logger.d("Discovery success")

        val motorSerial = readMotorSerial() ?: return null

        logger.d("Motor serial is $motorSerial")

        val isCorrectMotorType = checkMotorType(motorSerial)
        if (!isCorrectMotorType) return null

        logger.d("Motor type is correct")

        // The motor package is looked up by the SW code from the kit model, not by the code
        // installed on the motor. The battery instead uses its installed code.
        val latestMotorSw = downloadMotorSw(model.renlevikKitModel.sw) ?: return null
        logger.d("Latest motor Sw is ${latestMotorSw.swWithVersion}")

        // Returns null when the motor SW cannot be read over the bus.
        val currentMotorSw = motorHelper.getSw(DiscoveryResult.Source.Cr)
        logger.d("Current motor Sw is ${currentMotorSw?.codeWithRevisionString ?: "UNAVAILABLE"}")

        // An unreadable installed SW always needs an update
        val motorSwUpdateNeeded = currentMotorSw?.let { latestMotorSw.toSwPlm()?.isNewerThan(it) ?: false } ?: true
        // If the installed SW was read but the downloaded package cannot be turned into a SwPlm,
        // the update flag is false. With a readable installed SW, only a strictly newer package
        // sets it to true.
        logger.d("Motor SW update needed: $motorSwUpdateNeeded")

        // Every parameter is converted, with no filtering.
        val motorParams = prepareMotorParams(allMotorParams)

        // The battery SW and CM are fetched only when the kit has an Renlevik battery and the mode
        // is Production. In every other case both stay null, and the battery is skipped further
        // on.
        val batterySw = if (shouldProduceBattery()) {
            logger.d("Downloading battery SW")
            // also returns the downloaded value unchanged. A null result skips the logging and
            // reaches the return null below.
            downloadBatterySw()?.also {
                logger.d("Battery SW downloaded: ${it.availableSw.swWithVersion} ")

                logger.d("Current battery Sw is ${it.installedSw.codeWithRevisionString}")
                logger.d("Battery SW update needed: ${it.isUpdateNeeded}")
            } ?: return null
        } else null

        // Evaluated again with the same outcome, because mode and model are read-only.
        val batteryCm = if (shouldProduceBattery()) {
            logger.d("Downloading battery CM")
            downloadBatteryCm()?.also {
                logger.d("Battery CM downloaded: ${it.cmWithVersion}")
            } ?: return null
        } else null

        if (!sendProductionInfoToServer(motorSerial, model)) return null

        // motorSw and batterySw are non-null only when an update is needed. batteryCm is passed
        // whenever the battery is produced, with no version comparison.
        return VerifyResults(
            mode = mode,
            model = model,
            discoveryResult = discoveryResult,
            motorSerial = motorSerial,
            motorSw = if (motorSwUpdateNeeded) latestMotorSw else null,
            motorWriteParams = motorParams,
            batterySw = batterySw?.takeIf { it.isUpdateNeeded }?.availableSw,
            batteryCm = batteryCm,
        )
    }

    /**
     * Uses the same rule as VerifyResults.shouldProduceBattery. For example, a kit with an
     * Renlevik battery in any mode other than Production gives false.
     */
    private fun shouldProduceBattery(): Boolean =
        model.renlevikKitModel.renlevikBattery && mode == ProductionMode.Production

    /**
     * The motor is always required. The battery is checked only when shouldProduceBattery is true,
     * so a missing battery does not fail verification in other modes.
     */
    private suspend fun verifyDevicesAvailable(): VerifyDevicesAvailableResult {
        val result = discovery()
        if (result.misses(Device.BIKE_MOTOR)) {
            logger.d("Discovery did not found a motor")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.VerifyMissingDevice(
                    device = Device.BIKE_MOTOR
                )
            )
            return VerifyDevicesAvailableResult.Failure
        }
        if (shouldProduceBattery() && result.misses(Device.BIKE_BATTERY)) {
            logger.d("Discovery did not found a battery, although required by kit")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.VerifyMissingDevice(
                    device = Device.BIKE_BATTERY
                )
            )
            return VerifyDevicesAvailableResult.Failure
        }
        return VerifyDevicesAvailableResult.Success(result)
    }

    private suspend fun discovery(): List<DiscoveryResult> {
        // On macOS, fake devices are returned instead of a CAN discovery
        return if (AppUtils.isMac()) {
            // On macOS the list below is returned after a two-second wait, and no bus traffic
            // happens.
            delay(2000L)
            listOf(
                DiscoveryResult.fromCr(Device.BIKE_MOTOR, "DEBUG_SERIAL"),
                DiscoveryResult.fromCr(Device.BIKE_BATTERY, "DEBUG_SERIAL"),
            )
        } else {
            discoveryHelper.canRegistersDiscovery()
        }
    }

    /**
     * Sends a single-parameter read request for the ProductSerial slot to the motor's node id and
     * suspends until the reply arrives. A null reply is treated as a timeout. The two failure
     * paths set different error descriptions so the UI can tell them apart.
     */
    private suspend fun readMotorSerial(): String? {
        val serialResponse = canCommunicationManager.enqueueWdMessageSuspendWithResponse(
            ProtocolMessage.Wd.prepare(
                CommandAssembler.SingleParams(Device.BIKE_MOTOR.nodeId)
                    .buildReadReq(Parameters.ProductSerial.slot)
            )
        ) ?: run {
            logger.d("Motor serial read timeout")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.CommunicationWithDeviceFailed(
                    device = Device.BIKE_MOTOR,
                    errorDescription = "Unable to read motor S/N, read timeout"
                )
            )
            return null
        }

        // Parsing can fail in two ways, either as a null SlotWithValue or as a null paramValue.
        // Both lead to the same failure branch.
        return SlotWithValue.parse(
            serialResponse.response.message,
            Parameters.ProductSerial.parser
        )?.paramValue
            ?: run {
                logger.d("Motor serial response parsing failed")
                // The raw payload is logged as hex only at verbose level, to help diagnose
                // malformed replies.
                logger.v("WdMessage payload was: ${serialResponse.response.message.payload.toStringHexValues()}")
                uiState = ProduceViewModel.State.Failure(
                    ProduceViewModel.State.Failure.Reason.CommunicationWithDeviceFailed(
                        device = Device.BIKE_MOTOR,
                        errorDescription = "Unable to read motor S/N, response parsing failed"
                    )
                )
                return null
            }
    }

    private suspend fun checkMotorType(
        motorSerial: String
    ): Boolean {
        // The serial read from the motor is the key for the server lookup.
        val renlevikUnitResult = renlevikUnitRepository.getRenlevikUnitWithSn(motorSerial)
        if (renlevikUnitResult !is RepositoryResult.Success) {
            logger.d("No RenlevikUnit found with S/N: $motorSerial, result is $renlevikUnitResult")

            // Only a network error is reported as a Download failure. Any other non-success
            // result, including an Error with a different description, is reported as a kit
            // incompatibility.
            uiState = if (renlevikUnitResult is RepositoryResult.Error && renlevikUnitResult.description is ErrorDescription.Network) {
                ProduceViewModel.State.Failure(
                    reason = ProduceViewModel.State.Failure.Reason.Download(
                        Device.BIKE_MOTOR,
                        "No RenlevikUnit found with S/N: $motorSerial"
                    )
                )
            } else {
                ProduceViewModel.State.Failure(
                    ProduceViewModel.State.Failure.Reason.RenlevikKitIncompatibility(
                        Device.BIKE_MOTOR,
                        "No RenlevikUnit found with S/N: $motorSerial"
                    )
                )
            }
            return false
        }
        val renlevikUnit = renlevikUnitResult.data

        logger.d("Motor type is ${renlevikUnit.productId}")

        // The unit is accepted only when its productId equals the kit model's productId.
        if (renlevikUnit.productId != model.renlevikKitModel.productId) {
            logger.d("Invalid productID per device with serial $motorSerial, expected: ${model.renlevikKitModel.productId}, found: ${renlevikUnit.productId}")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.RenlevikKitIncompatibility(
                    device = Device.BIKE_MOTOR,
                    errorDescription = "Invalid productID per device with serial $motorSerial, expected: ${model.renlevikKitModel.productId}, found: ${renlevikUnit.productId}",
                )
            )
            return false
        }

        return true
    }

    /**
     * Reads the SW PLM installed on the battery, then downloads the package with that same code.
     * The later isUpdateNeeded check therefore compares revisions of one code.
     */
    private suspend fun downloadBatterySw(): InstalledAvailableSw? {
        val plm = batteryHelper.getSw() ?: run {
            logger.d("Unable to get current SW PLM version for battery")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.CommunicationWithDeviceFailed(
                    device = Device.BIKE_BATTERY,
                    errorDescription = "Unable to get current PLM version"
                )
            )
            return null
        }
        logger.d("Battery runs ${plm.codeWithRevisionString}")
        // If the repository answers with anything other than Success, it counts as a download
        // failure attributed to the battery.
        val swResult = swRepository.getSw(plm.codeString)
        if (swResult !is RepositoryResult.Success) {
            logger.d("Unable to download SW with code ${plm.codeString} for battery with error: $swResult")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.Download(
                    device = Device.BIKE_BATTERY,
                    errorDescription = "Unable to download SW package with code ${plm.codeString}, server answer is $swResult"
                )
            )
            return null
        }
        return InstalledAvailableSw(plm, swResult.data)
    }

    /**
     * Follows the same pattern as downloadBatterySw, but for CM. No revision comparison is made,
     * so the downloaded CM is always returned on success.
     */
    private suspend fun downloadBatteryCm(): CmModel? {
        val plm = batteryHelper.getCm() ?: run {
            logger.d("Unable to get current CM PLM version for battery")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.CommunicationWithDeviceFailed(
                    device = Device.BIKE_BATTERY,
                    errorDescription = "Unable to get current CM version"
                )
            )
            return null
        }
        logger.d("Battery CM is ${plm.codeWithRevisionString}")
        val cmResult = cmRepository.getCm(plm.codeString)
        if (cmResult !is RepositoryResult.Success) {
            logger.d("Unable to download CM with code ${plm.codeString} for battery with error: $cmResult")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.Download(
                    device = Device.BIKE_BATTERY,
                    errorDescription = "Unable to download CM package with code ${plm.codeString}, server answer is $cmResult"
                )
            )
            return null
        }
        return cmResult.data
    }

    /**
     * Failure is reported against the motor, and the server result is included in the error text.
     */
    private suspend fun downloadMotorSw(swCode: String): SwModel? {
        val swResult = swRepository.getSw(swCode)
        if (swResult !is RepositoryResult.Success) {
            logger.d("Unable to download SW with code $swCode for motor with error: $swResult")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.Download(
                    device = Device.BIKE_MOTOR,
                    errorDescription = "Unable to download SW package with code $swCode, server answer is $swResult"
                )
            )
            return null
        }
        return swResult.data
    }

    private fun prepareMotorParams(
        allMotorParams: List<UiParameter.FromCm<Any>>
    ): List<WriteParameter<*>> {
        return allMotorParams.map { it.asWriteParameter() }
    }

    /**
     * Fails in two ways: the repository call itself does not succeed, or it succeeds but the
     * server answers false. Both set the same Failure reason.
     */
    private suspend fun sendProductionInfoToServer(
        motorSerial: String,
        model: ManufacturerModelModel,
    ): Boolean {
        val result = manufacturerUnitRepository.insertProducedManufacturerUnit(
            serialNumber = motorSerial,
            manufacturerId = model.manufacturer.id,
            manufacturerModelId = model.id
        )
        if (result !is RepositoryResult.Success) {
            logger.d("Error inserting manufacturer unit with serial: $motorSerial, manufacturer: $model, result is $result")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.Download(
                    device = Device.BIKE_MOTOR,
                    errorDescription = "Unable to insert a manufacturer unit with S/N: $motorSerial"
                )
            )
            return false
        }
        // A Success carrying false still counts as a failure. The returned result.data below makes
        // the method return false.
        if (!result.data) {
            logger.d("Error inserting manufacturer unit with serial: $motorSerial, manufacturer: $model, server answer is ${result.data}")
            uiState = ProduceViewModel.State.Failure(
                ProduceViewModel.State.Failure.Reason.Download(
                    device = Device.BIKE_MOTOR,
                    errorDescription = "Unable to insert a manufacturer unit with S/N: $motorSerial"
                )
            )
        }
        // True only when the server confirmed the insert.
        return  result.data
    }

    /**
     * The result flag mirrors the subtype: false for Failure and true for Success. Only Success
     * carries the discovery list.
     */
    sealed class VerifyDevicesAvailableResult(val result: Boolean) {
        object Failure : VerifyDevicesAvailableResult(false)
        class Success(val discoveryResult: List<DiscoveryResult>) : VerifyDevicesAvailableResult(true)
    }

    /**
     * Carries what the later production stages use. motorSw, batterySw and batteryCm are null when
     * nothing has to be written.
     */
    data class VerifyResults(
        val mode: ProductionMode,
        val model: ManufacturerModelModel,
        val discoveryResult: VerifyDevicesAvailableResult.Success,
        val motorSerial: String,
        val motorSw: SwModel?,
        val motorWriteParams: List<WriteParameter<*>>,
        val batterySw: SwModel?,
        val batteryCm: CmModel?,
    ) {
        /**
         * Repeats the outer rule so that later stages can decide about the battery without this
         * helper.
         */
        fun shouldProduceBattery(): Boolean = model.renlevikKitModel.renlevikBattery && (mode == ProductionMode.Production)
    }

    data class InstalledAvailableSw(
        val installedSw: SwPlm,
        val availableSw: SwModel,
    ) {
        /**
         * Computed once, when the object is constructed. If the available package cannot be turned
         * into a SwPlm, no update is flagged. Otherwise an update is needed only when the package
         * is newer than the installed SW.
         */
        val isUpdateNeeded: Boolean = availableSw.toSwPlm()?.isNewerThan(installedSw) ?: false
    }

}
