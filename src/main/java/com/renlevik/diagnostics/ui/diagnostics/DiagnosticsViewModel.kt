/*
 * Holds the discovery results and the selected device, and reads that device's values through GET,
 * SET and RESET register frames sent with the CAN manager. Choosing a different device cancels the
 * running load, resets the state to Loading with an empty record of the matching kind, and
 * launches a sequential load that ends by marking the state Done. Every state change goes through
 * setDiagnosticState, which keeps the StateFlow and the Compose state equal. The companions of the
 * two records turn them into analytics data, where an unread value is null, or into report text,
 * where it is the loading error text.
 */
package com.renlevik.diagnostics.ui.diagnostics

import androidx.compose.animation.core.snap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.canregisters.CrProtocol
import com.renlevik.diagnostics.communication.canregisters.Register
import com.renlevik.diagnostics.communication.canregisters.models.CrMessage
import com.renlevik.diagnostics.communication.canregisters.models.DataFormat
import com.renlevik.diagnostics.communication.canregisters.models.OpCode
import com.renlevik.diagnostics.communication.helpers.BatteryHelper
import com.renlevik.diagnostics.communication.helpers.MotorHelper
import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.discovery.DiscoveryState
import com.renlevik.diagnostics.firmware.data.SwPlm
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.i18n.code
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntime
import com.renlevik.diagnostics.parameters.helpers.ParametersFromRuntimeLoadingResult
import com.renlevik.diagnostics.parameters.helpers.UiParametersHelper
import com.renlevik.diagnostics.report.diagnostics.DiagnosticsReport
import com.renlevik.diagnostics.utils.takeScreenshot
import com.renlevik.diagnostics.wakeup.WakeupHelper
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.ParametersExtraRepository
import com.renlevik.diagnostiscs.fwparams.data.CmPlm
import com.renlevik.diagnostiscs.fwparams.data.ManufacturerModelId
import com.renlevik.log.Log

import java.time.LocalTime
import java.util.Base64

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Reads the diagnostics of the selected device from the bus, one value at a time, so the screen
 * fills in as the answers arrive. Only the motor and the battery have diagnostics.
 */
class DiagnosticsViewModel(
    val canCommunicationManager: CanCommunicationManager,
    private val viewModelCoroutineScope: CoroutineScope
) {

    /**
     * The load started by restartDiagnostics, cancelled before the next one starts. The register
     * resets launch separately and are not tracked here.
     */
    private var diagnosticsJob: Job? = null

    /**
     * Starts as LOADING; only setDiscoveryState changes it.
     */
    private val discoveryStateFlow = MutableStateFlow(DiscoveryState.LOADING)
    val discoveryState: StateFlow<DiscoveryState> = discoveryStateFlow.asStateFlow()

    private val discoveredDevicesFlow = MutableStateFlow<List<DiscoveryResult>>(emptyList())
    val discoveredDevices: StateFlow<List<DiscoveryResult>> = discoveredDevicesFlow.asStateFlow()

    /**
     * Only setDevice writes this, so restartDiagnostics always loads the device chosen last.
     */
    var selectedDevice by mutableStateOf<DiscoveryResult?>(null)
        private set

    /**
     * Starts as Loading with neither record, which is the state shown before any device is chosen.
     */
    private val diagnosticDataFlow = MutableStateFlow(DiagnosticData(DiagnosticData.State.Loading, null, null))
    val diagnosticData: StateFlow<DiagnosticData> = diagnosticDataFlow.asStateFlow()

    /**
     * The same value as diagnosticData, as Compose state for the screen to read in composition.
     */
    var diagnosticState by mutableStateOf(diagnosticDataFlow.value)
        private set

    /**
     * This is the only writer of both copies. The flow is written first and the Compose state is
     * then copied from it, and each update is computed from the flow's current value.
     */
    private fun setDiagnosticState(update: (DiagnosticData) -> DiagnosticData) {
        diagnosticDataFlow.value = update(diagnosticDataFlow.value)
        diagnosticState = diagnosticDataFlow.value
    }

    /**
     * This class never changes the discovery state or the device list itself; both are only set
     * from outside through these setters.
     */
    fun setDiscoveryState(state: DiscoveryState) {
        discoveryStateFlow.value = state
    }

    fun setDiscoveredDevices(devices: List<DiscoveryResult>) {
        discoveredDevicesFlow.value = devices
    }

    /**
     * A new device restarts the diagnostics; the same device again keeps the running ones.
     */
    fun setDevice(device: DiscoveryResult?) {
        // Compared with !=, so a value equal to the current one leaves the job and the state
        // alone. Switching to null clears the records and starts nothing.
        if (selectedDevice != device) {
            selectedDevice = device
            restartDiagnostics()
        }
    }

    fun restartDiagnostics() {
        // The old job is cancelled before the state reset, so it stops at its next suspension
        // instead of filling the new record.
        diagnosticsJob?.cancel()
        // Read once, so the reset and the launched load both use the same device.
        val device = selectedDevice
        setDiagnosticState {
            DiagnosticData(
                state = DiagnosticData.State.Loading,
                bikeMotorData = if (device?.device == Device.BIKE_MOTOR) DeviceDiagnosticData.BikeMotorData() else null,
                batteryData = if (device?.device == Device.BIKE_BATTERY) DeviceDiagnosticData.BatteryData() else null,
            )
        }
        // With no device, the state stays Loading with no records and no job runs.
        if (device == null) return
        diagnosticsJob = viewModelCoroutineScope.launch {
            // A device that is neither motor nor battery loads nothing but still reaches Done.
            when (device.device) {
                Device.BIKE_MOTOR -> loadBikeMotorData(device)
                Device.BIKE_BATTERY -> loadBatteryData(device)
                else -> Unit
            }
            // Done is set only after the last read has returned, stamped with the local time; a
            // job cancelled during a read stops before this line.
            setDiagnosticState { it.copy(state = DiagnosticData.State.Done(eventInstant = LocalTime.now())) }
        }
    }

    /**
     * Writing true to the service reset register clears the service alert; the active errors are
     * read again to show the result.
     */
    fun resetServiceNeededRegister() {
        // Launched outside diagnosticsJob, so restartDiagnostics does not cancel it.
        viewModelCoroutineScope.launch {
            val register = Register.BikeMotor.ServiceResetRegister
            // A null from sendCr, meaning a timeout or a non-OK reply, counts as failed. That only
            // affects the log: the errors are read again either way.
            val done = sendCr(OpCode.UNICAST_REQ_SET, register, DataFormat.Bool.formatData(true)) != null
            Log.d("Service reset register write ${if (done) "SUCCEEDED" else "FAILED"}")
            // The re-read replaces only activeErrors; when no motor record exists, nothing
            // changes.
            updateBikeMotorData(readErrors(Register.BikeMotor.ActiveErrorsRegister)) { copy(activeErrors = it) }
        }
    }

    /**
     * Sends a RESET of the register, then reads again what it shows: the lifetime errors directly,
     * any other register through a new run of the diagnostics.
     */
    fun resetRegister(register: Register.BikeMotor) {
        viewModelCoroutineScope.launch {
            // RESET sends sendCr's default empty data array.
            val done = sendCr(OpCode.UNICAST_REQ_RESET, register) != null
            Log.d("Reset of register ${register::class.simpleName} ${if (done) "SUCCEEDED" else "FAILED"}")
            // Lifetime errors are refreshed in place. For any other register the whole load starts
            // again, which also cancels a load already running.
            if (register == Register.BikeMotor.LifetimeErrorsRegister) {
                updateBikeMotorData(readErrors(Register.BikeMotor.LifetimeErrorsRegister)) { copy(lifetimeErrors = it) }
            } else {
                restartDiagnostics()
            }
        }
    }

    /**
     * The value is read before the state is taken, so a read that suspends never writes back an
     * older state over changes made meanwhile.
     */
    private fun <T> updateBikeMotorData(value: T, update: DeviceDiagnosticData.BikeMotorData.(T) -> DeviceDiagnosticData.BikeMotorData) =
        setDiagnosticState { state -> state.copy(bikeMotorData = state.bikeMotorData?.update(value)) }

    /**
     * Like updateBikeMotorData, but for the battery record: when batteryData is null it stays
     * null, so a battery value that arrives after a switch to a motor is dropped.
     */
    private fun <T> updateBatteryData(value: T, update: DeviceDiagnosticData.BatteryData.(T) -> DeviceDiagnosticData.BatteryData) =
        setDiagnosticState { state -> state.copy(batteryData = state.batteryData?.update(value)) }

    /**
     * Reads the values in a fixed order and stores each one before the next read starts. A failed
     * read stores Error in its field and the load continues with the next one.
     */
    private suspend fun loadBikeMotorData(device: DiscoveryResult) {
        val motorHelper = MotorHelper(canCommunicationManager)
        updateBikeMotorData(motorHelper.readProductCode().toData()) { copy(productCode = it) }
        // A serial already known from discovery is used without reading it from the bus.
        updateBikeMotorData((device.deviceSerial ?: motorHelper.readSerial()).toData()) { copy(serial = it) }
        updateBikeMotorData(motorHelper.getSw(device.source).toData()) { copy(sw = it) }
        // cm is kept in a local because loadParameters needs it as well.
        val cm = motorHelper.getCm()
        updateBikeMotorData(cm.toData()) { copy(cm = it) }
        // The manufacturer and model ids read from the motor are resolved to names through the
        // backend; this is the only step that leaves the bus.
        updateBikeMotorData(loadManufacturerModel(motorHelper.getManufacturerModel())) { copy(manufacturerModel = it) }
        updateBikeMotorData(loadParameters(cm)) { copy(parameters = it) }

        // Each register is parsed by its own parse, passed as a bound function reference.
        updateBikeMotorData(read(Register.BikeMotor.OdometerKm, Register.BikeMotor.OdometerKm::parse)) { copy(odometerTotal = it) }
        updateBikeMotorData(read(Register.BikeMotor.OdometerLev1Km, Register.BikeMotor.OdometerLev1Km::parse)) { copy(odometerLevel1 = it) }
        updateBikeMotorData(read(Register.BikeMotor.OdometerLev2Km, Register.BikeMotor.OdometerLev2Km::parse)) { copy(odometerLevel2 = it) }
        updateBikeMotorData(read(Register.BikeMotor.OdometerLev3Km, Register.BikeMotor.OdometerLev3Km::parse)) { copy(odometerLevel3 = it) }
        updateBikeMotorData(read(Register.BikeMotor.OdometerLev4Km, Register.BikeMotor.OdometerLev4Km::parse)) { copy(odometerLevel4 = it) }
        updateBikeMotorData(read(Register.BikeMotor.OdometerLevBoostKm, Register.BikeMotor.OdometerLevBoostKm::parse)) { copy(odometerLevelBoost = it) }
        updateBikeMotorData(read(Register.BikeMotor.MaxMotorTemp, Register.BikeMotor.MaxMotorTemp::parse)) { copy(maxMotorTemp = it) }

        // The chart needs every level, so one failed read fails the whole list
        val energyByLevel = listOf(Register.BikeMotor.EnergyLevel1, Register.BikeMotor.EnergyLevel2, Register.BikeMotor.EnergyLevel3, Register.BikeMotor.EnergyLevel4, Register.BikeMotor.EnergyLevelBoost)
            .map { register -> read(register, register::parse).ensureSuccess()?.data }
        // Example: reads of 1.2, 3.4, a failure, 0.8 and 2.0 leave four values out of five, so
        // takeIf gives null and the field becomes Error. Five values make a Success list ordered
        // levels 1 to 4, then boost.
        updateBikeMotorData(energyByLevel.filterNotNull().takeIf { it.size == energyByLevel.size }.toData()) { copy(totalEnergyByLevel = it) }

        // Active errors are read before lifetime errors, and both are read last.
        updateBikeMotorData(readErrors(Register.BikeMotor.ActiveErrorsRegister)) { copy(activeErrors = it) }
        updateBikeMotorData(readErrors(Register.BikeMotor.LifetimeErrorsRegister)) { copy(lifetimeErrors = it) }
    }

    /**
     * The battery is woken first. Whatever the wakeup returns is only logged, so the reads run
     * even if it reports failure.
     */
    private suspend fun loadBatteryData(device: DiscoveryResult) {
        val wokenUp = WakeupHelper(canCommunicationManager).doBatteryWakeup()
        Log.d("Battery wakeup before diagnostics: $wokenUp")

        val batteryHelper = BatteryHelper(canCommunicationManager)
        updateBatteryData(batteryHelper.readProductCode().toData()) { copy(productCode = it) }
        updateBatteryData(batteryHelper.readProductName().toData()) { copy(productName = it) }
        // As for the motor, a serial known from discovery is used without reading it from the bus.
        updateBatteryData((device.deviceSerial ?: batteryHelper.readSerial()).toData()) { copy(serial = it) }
        updateBatteryData(batteryHelper.getSw(device.source).toData()) { copy(sw = it) }
        updateBatteryData(batteryHelper.getCm().toData()) { copy(cm = it) }

        // The Fault register is read with parseActiveErrors and fills the battery's active errors.
        updateBatteryData(read(Register.Battery.Fault, Register.Battery.Fault::parseActiveErrors)) { copy(activeErrors = it) }
        updateBatteryData(read(Register.Battery.Voltage, Register.Battery.Voltage::parse)) { copy(voltage = it) }
        updateBatteryData(read(Register.Battery.StateOfCharge, Register.Battery.StateOfCharge::parse)) { copy(stateOfCharge = it) }
        updateBatteryData(read(Register.Battery.DischargeCycleCount, Register.Battery.DischargeCycleCount::parse)) { copy(dischargeCycleCount = it) }
        updateBatteryData(read(Register.Battery.MinTemperature, Register.Battery.MinTemperature::parse)) { copy(minTemperature = it) }
        updateBatteryData(read(Register.Battery.MaxTemperature, Register.Battery.MaxTemperature::parse)) { copy(maxTemperature = it) }
        updateBatteryData(read(Register.Battery.TotalEnergy, Register.Battery.TotalEnergy::parse)) { copy(totalEnergy = it) }
    }

    /**
     * The motor holds only the ids of its manufacturer and model; their names come from the
     * backend, among the manufacturer's enabled and archived models.
     */
    private suspend fun loadManufacturerModel(id: ManufacturerModelId?): Data<ManufacturerModelModel> {
        // A null id and a lookup that finds no model both end in Error, with the id logged.
        val model = id?.let { ManufacturerModelRepository().findModel(it.manufacturerId, it.id) }
            ?: return Data.Error.also { Log.d("Model $id not found") }
        return Data.Success(model)
    }

    private suspend fun loadParameters(cm: CmPlm?): Data<ParametersFromRuntime> {
        // Without a cm, the motor's parameters are not read at all.
        if (cm == null) return Data.Error
        // The parameters are read from the motor's node; a failed read gives Error before the
        // parameters file is loaded.
        val params = FwParamsHelper(canCommunicationManager).readFwParams(Device.BIKE_MOTOR.nodeId)?.params
            ?: return Data.Error
        val parametersFile = ParametersExtraRepository().loadOrDefault()
        // Only Content becomes Success. A Failure's reason goes to the log only, and the screen
        // sees a plain Error.
        return when (val result = UiParametersHelper().getRuntimeParams(cm, params, parametersFile)) {
            is ParametersFromRuntimeLoadingResult.Content -> Data.Success(result.parameters)
            is ParametersFromRuntimeLoadingResult.Failure -> {
                Log.d("Motor parameters not usable: ${result.reason}")
                Data.Error
            }
        }
    }

    /**
     * Binds the register's own parseErrors, so each errors register decodes with its own codes.
     */
    private suspend fun readErrors(register: Register.BikeMotor.ErrorsRegister) = read(register, register::parseErrors)

    /**
     * A GET of the register: an OK reply whose data fits the register's format is parsed, anything
     * else is an error (the registers' parse functions turn bad data into 0 or into no errors).
     */
    private suspend fun <T : Any> read(register: Register, parse: (ByteArray) -> T): Data<T> {
        val data = sendCr(OpCode.UNICAST_REQ_GET, register)
        // parseData serves only as a format check. Its result is discarded, and parse receives the
        // raw reply bytes.
        return if (data != null && register.dataFormat.parseData(data) != null) {
            Data.Success(parse(data))
        } else {
            Log.d("Read of register ${register::class.simpleName} failed")
            Data.Error
        }
    }

    /**
     * Returns the reply's data when the device answered OK, null on a timeout or an error reply.
     */
    private suspend fun sendCr(opCode: OpCode, register: Register, data: ByteArray = byteArrayOf()): ByteArray? {
        // The frame is encoded with crOutUniqueId and queued on the manager. A null reply returns
        // null at once.
        val response = canCommunicationManager.enqueueCrMessageSuspendWithResponse(
            CanCommunicationManager.ProtocolMessage.Cr.prepare(
                CrProtocol.encode(CanCommunicationManager.crOutUniqueId, CrMessage.Frame(opCode = opCode, register = register, data = data))
            )
        ) ?: return null
        val frame = response.response.message.frame
        // Any opcode other than UNICAST_RESP_OK is treated the same as no reply.
        return if (frame.opCode == OpCode.UNICAST_RESP_OK) frame.data else null
    }

    /**
     * Every record field defaults to Loading until its read has run; the loads replace it with
     * Error or Success.
     */
    sealed class Data<out T> {
        object Loading : Data<Nothing>()
        object Error : Data<Nothing>()
        data class Success<out T>(val data: T) : Data<T>()

        /**
         * Null for both Loading and Error, so callers cannot tell an unread value from a failed
         * one through this.
         */
        fun ensureSuccess(): Success<T>? = this as? Success<T>
    }

    /**
     * At most one record is non-null: restartDiagnostics creates only the one matching the
     * selected device's kind, and the updates never create one.
     */
    data class DiagnosticData(
        val state: State,
        val bikeMotorData: DeviceDiagnosticData.BikeMotorData?,
        val batteryData: DeviceDiagnosticData.BatteryData?
    ) {
        sealed class State {
            object Loading : State()
            /**
             * eventInstant is the local time of day when the load finished, without a date.
             */
            class Done(val eventInstant: LocalTime) : State()
        }
    }

    sealed class DeviceDiagnosticData {

        data class BikeMotorData(
            val productCode: Data<String> = Data.Loading,
            val serial: Data<String> = Data.Loading,
            val sw: Data<SwPlm> = Data.Loading,
            val cm: Data<CmPlm> = Data.Loading,
            val manufacturerModel: Data<ManufacturerModelModel> = Data.Loading,
            val parameters: Data<ParametersFromRuntime> = Data.Loading,
            val odometerTotal: Data<Float> = Data.Loading,
            val odometerLevel1: Data<Float> = Data.Loading,
            val odometerLevel2: Data<Float> = Data.Loading,
            val odometerLevel3: Data<Float> = Data.Loading,
            val odometerLevel4: Data<Float> = Data.Loading,
            val odometerLevelBoost: Data<Float> = Data.Loading,
            val maxMotorTemp: Data<Float> = Data.Loading,
            val totalEnergyByLevel: Data<List<Float>> = Data.Loading,
            val activeErrors: Data<Set<Register.BikeMotor.ErrorsRegister.ErrorCode>> = Data.Loading,
            val lifetimeErrors: Data<Set<Register.BikeMotor.ErrorsRegister.ErrorCode>> = Data.Loading,
        ) : DeviceDiagnosticData() {

            companion object {
                /**
                 * A null record gives null. Each field is its successful value or null, so the
                 * event cannot tell Loading from Error. The error sets become lists of their
                 * codes.
                 */
                fun toAnalyticsData(data: BikeMotorData?): EventData.DiagnosticReport.Motor? = data?.run {
                    val params = parameters.ensureSuccess()
                    // Indices 0 to 4 are levels 1 to 4 and then boost, the order in which
                    // loadBikeMotorData builds the list; getOrNull turns a shorter list into nulls
                    // instead of throwing.
                    val energy = totalEnergyByLevel.ensureSuccess()?.data
                    EventData.DiagnosticReport.Motor(
                        productCode = productCode.ensureSuccess()?.data,
                        serial = serial.ensureSuccess()?.data,
                        swPlm = sw.ensureSuccess()?.data?.codeWithRevisionString,
                        cmPlm = cm.ensureSuccess()?.data?.codeWithRevisionString,
                        manufacturerName = manufacturerModel.ensureSuccess()?.data?.manufacturer?.name,
                        modelName = manufacturerModel.ensureSuccess()?.data?.name,
                        param29 = params?.let(BikeMotorParam29Value),
                        param30 = params?.let(BikeMotorParam30Value),
                        param2 = params?.let(BikeMotorParam2Value),
                        param31 = params?.let(BikeMotorParam31Value),
                        totalCircumference = params?.let(BikeMotorTotalCircumferenceValue),
                        param4 = params?.let(BikeMotorParam4Value),
                        odometerTotal = odometerTotal.ensureSuccess()?.data,
                        odometerLevel1 = odometerLevel1.ensureSuccess()?.data,
                        odometerLevel2 = odometerLevel2.ensureSuccess()?.data,
                        odometerLevel3 = odometerLevel3.ensureSuccess()?.data,
                        odometerLevel4 = odometerLevel4.ensureSuccess()?.data,
                        odometerLevelBoost = odometerLevelBoost.ensureSuccess()?.data,
                        maxMotorTemp = maxMotorTemp.ensureSuccess()?.data,
                        activeErrors = activeErrors.ensureSuccess()?.data?.map { it.code() },
                        lifetimeErrors = lifetimeErrors.ensureSuccess()?.data?.map { it.code() },
                        totalEnergyLevel1 = energy?.getOrNull(0),
                        totalEnergyLevel2 = energy?.getOrNull(1),
                        totalEnergyLevel3 = energy?.getOrNull(2),
                        totalEnergyLevel4 = energy?.getOrNull(3),
                        totalEnergyLevelBoost = energy?.getOrNull(4),
                    )
                }

                /**
                 * Suspends to render the energy chart off screen, as a PNG for the report.
                 */
                suspend fun toReportData(data: BikeMotorData?, strings: Strings): DiagnosticsReport.Motor? = data?.run {
                    val energy = totalEnergyByLevel.ensureSuccess()
                    // The chart is rendered only for a successful energy list; otherwise the image
                    // is null and energyByLevelGraphBase64 is null too.
                    val energyByLevelGraph = energy?.let { levels ->
                        takeScreenshot {
                            // LocalUiStrings is given the caller's strings inside the screenshot
                            // content, so anything there that reads it uses the report's strings.
                            CompositionLocalProvider(LocalUiStrings provides strings) {
                                // snap() puts the labels in their final state at once, so the
                                // capture does not catch them partway through an animation.
                                TotalEnergyByLevelChart(labelAnimationSpec = snap(), totalEnergyByLevel = levels)
                            }
                        }
                    }
                    // Unlike the analytics data, every unread value becomes the loading error
                    // text, so each report field is a String.
                    DiagnosticsReport.Motor(
                        productCode = productCode.reportValue(strings) { it.data },
                        serial = serial.reportValue(strings) { it.data },
                        swPlm = sw.reportValue(strings) { it.data.codeWithRevisionString },
                        cmPlm = cm.reportValue(strings) { it.data.codeWithRevisionString },
                        manufacturerName = manufacturerModel.reportValue(strings) { it.data.manufacturer.name },
                        modelName = manufacturerModel.reportValue(strings) { it.data.name },
                        param29Label = parameters.paramLabel(strings, BikeMotorParam29Param),
                        param29 = parameters.reportValue(strings, BikeMotorParam29Value),
                        param30Label = parameters.paramLabel(strings, BikeMotorParam30Param),
                        param30 = parameters.reportValue(strings, BikeMotorParam30Value),
                        param2Label = parameters.paramLabel(strings, BikeMotorParam2Param),
                        param2 = parameters.reportValue(strings, BikeMotorParam2Value),
                        param31Label = parameters.paramLabel(strings, BikeMotorParam31Param),
                        param31 = parameters.reportValue(strings, BikeMotorParam31Value),
                        totalCircumference = parameters.reportValue(strings, BikeMotorTotalCircumferenceValue),
                        param4Label = parameters.paramLabel(strings) { it.initialParam4 },
                        param4 = parameters.reportValue(strings, BikeMotorParam4Value),
                        odometerTotal = odometerTotal.reportValue(strings) { it.data.formatKm() },
                        odometerLevel1 = odometerLevel1.reportValue(strings, OdometerLevel1Formatter),
                        odometerLevel2 = odometerLevel2.reportValue(strings, OdometerLevel2Formatter),
                        odometerLevel3 = odometerLevel3.reportValue(strings, OdometerLevel3Formatter),
                        odometerLevel4 = odometerLevel4.reportValue(strings, OdometerLevel4Formatter),
                        odometerLevelBoost = odometerLevelBoost.reportValue(strings, OdometerBoostFormatter),
                        maxMotorTemp = maxMotorTemp.reportValue(strings, CelsiusFormatter),
                        activeErrors = activeErrors.reportErrors(strings) { it.code() to it.description(strings) },
                        lifetimeErrors = lifetimeErrors.reportErrors(strings) { it.code() to it.description(strings) },
                        energyByLevelGraphBase64 = energyByLevelGraph?.let { Base64.getEncoder().encodeToString(it) },
                        energyLevel1 = energy.energyLevel(0, strings),
                        energyLevel2 = energy.energyLevel(1, strings),
                        energyLevel3 = energy.energyLevel(2, strings),
                        energyLevel4 = energy.energyLevel(3, strings),
                        energyLevelBoost = energy.energyLevel(4, strings),
                    )
                }

                /**
                 * Index 0 to 4 is levels 1 to 4 and then boost. A failed list or a missing index
                 * gives the loading error text, as reportValue does.
                 */
                private fun Data.Success<List<Float>>?.energyLevel(index: Int, strings: Strings) =
                    this?.data?.getOrNull(index)?.formatKm() ?: strings.diagnostics.shared.loadingError
            }
        }

        data class BatteryData(
            val productCode: Data<String> = Data.Loading,
            val productName: Data<String> = Data.Loading,
            val serial: Data<String> = Data.Loading,
            val sw: Data<SwPlm> = Data.Loading,
            val cm: Data<CmPlm> = Data.Loading,
            val activeErrors: Data<Set<Register.Battery.Fault.ErrorCode>> = Data.Loading,
            val voltage: Data<Int> = Data.Loading,
            val stateOfCharge: Data<Int> = Data.Loading,
            val dischargeCycleCount: Data<Long> = Data.Loading,
            val minTemperature: Data<Float> = Data.Loading,
            val maxTemperature: Data<Float> = Data.Loading,
            val totalEnergy: Data<Long> = Data.Loading,
        ) : DeviceDiagnosticData() {

            companion object {
                /**
                 * The same mapping as the motor's. Voltage, state of charge and the counts stay
                 * raw numbers, and active errors become their codes.
                 */
                fun toAnalyticsData(data: BatteryData?): EventData.DiagnosticReport.Battery? = data?.run {
                    EventData.DiagnosticReport.Battery(
                        productCode = productCode.ensureSuccess()?.data,
                        productName = productName.ensureSuccess()?.data,
                        serial = serial.ensureSuccess()?.data,
                        swPlm = sw.ensureSuccess()?.data?.codeWithRevisionString,
                        cmPlm = cm.ensureSuccess()?.data?.codeWithRevisionString,
                        activeErrors = activeErrors.ensureSuccess()?.data?.map { it.code() },
                        voltage = voltage.ensureSuccess()?.data,
                        stateOfCharge = stateOfCharge.ensureSuccess()?.data,
                        dischargeCycleCount = dischargeCycleCount.ensureSuccess()?.data,
                        minTemperature = minTemperature.ensureSuccess()?.data,
                        maxTemperature = maxTemperature.ensureSuccess()?.data,
                        totalEnergy = totalEnergy.ensureSuccess()?.data,
                    )
                }

                /**
                 * Not suspending, because the battery report has no chart to render.
                 */
                fun toReportData(data: BatteryData?, strings: Strings): DiagnosticsReport.Battery? = data?.run {
                    DiagnosticsReport.Battery(
                        productCode = productCode.reportValue(strings) { it.data },
                        productName = productName.reportValue(strings) { it.data },
                        serial = serial.reportValue(strings) { it.data },
                        swPlm = sw.reportValue(strings) { it.data.codeWithRevisionString },
                        cmPlm = cm.reportValue(strings) { it.data.codeWithRevisionString },
                        activeErrors = activeErrors.reportErrors(strings) { it.code() to it.description(strings) },
                        voltage = voltage.reportValue(strings) { "${it.data}" },
                        stateOfCharge = stateOfCharge.reportValue(strings) { "${it.data}" },
                        dischargeCycleCount = dischargeCycleCount.reportValue(strings, DischargeCycleCountFormatter),
                        minTemperature = minTemperature.reportValue(strings, MinTemperatureFormatter),
                        maxTemperature = maxTemperature.reportValue(strings, MaxTemperatureFormatter),
                        totalEnergy = totalEnergy.reportValue(strings, TotalEnergyFormatter),
                    )
                }
            }
        }
    }
}

/**
 * Turns a helper's nullable result into Success or Error, so a helper returning null is recorded
 * the same as a failed read.
 */
private fun <T : Any> T?.toData(): DiagnosticsViewModel.Data<T> =
    if (this != null) DiagnosticsViewModel.Data.Success(this) else DiagnosticsViewModel.Data.Error

/**
 * The report shows the value as the screen does, and the loading error text for a value that
 * could not be read.
 */
private fun <T> DiagnosticsViewModel.Data<T>.reportValue(
    strings: Strings,
    format: (DiagnosticsViewModel.Data.Success<T>) -> String
): String = ensureSuccess()?.let(format) ?: strings.diagnostics.shared.loadingError

/**
 * Each error is a line with its code label and description; a failed read is a single line with
 * the loading error text.
 */
private fun <E> DiagnosticsViewModel.Data<Set<E>>.reportErrors(strings: Strings, codeAndDescription: (E) -> Pair<String, String>): List<String> =
    ensureSuccess()?.data?.map { error ->
        val (code, description) = codeAndDescription(error)
        "${strings.diagnostics.shared.formatErrorCodeLabel(code)} - $description"
    } ?: listOf(strings.diagnostics.shared.loadingError)

/**
 * Keyed on the manager: a new manager creates a new view model with empty state, while the
 * coroutine scope stays the one of this composition.
 */
@Composable
fun rememberDiagnosticsViewModel(
    canCommunicationManager: CanCommunicationManager
): DiagnosticsViewModel {
    val coroutineScope = rememberCoroutineScope()
    return remember(canCommunicationManager) { DiagnosticsViewModel(canCommunicationManager, coroutineScope) }
}
