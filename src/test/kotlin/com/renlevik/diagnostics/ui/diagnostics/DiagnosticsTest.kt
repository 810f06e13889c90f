/*
 * Runs DiagnosticsViewModel and DiagnosticsReportViewModel against the simulated CAN adapter and
 * the backend. One CanCommunicationManager is connected, and the maker logged in, once for the
 * whole class. Each diagnosis resolves a device through DiscoveryHelper and waits for the view
 * model's data to reach Done, then compares the values with the unit file named by the
 * usb2can.data system property. Some tests write motor registers directly with sendCr, so the
 * simulated motor's state carries from test to test. The report tests print to a temporary file
 * and read its text back with PdfReader.
 */
package com.renlevik.diagnostics.ui.diagnostics

import com.renlevik.diagnostics.analytics.AnalyticsLogger
import com.renlevik.diagnostics.analytics.model.EventType
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.DeviceConnection
import com.renlevik.diagnostics.communication.canregisters.CrProtocol
import com.renlevik.diagnostics.communication.canregisters.Register
import com.renlevik.diagnostics.communication.canregisters.models.CrMessage
import com.renlevik.diagnostics.communication.canregisters.models.DataFormat
import com.renlevik.diagnostics.communication.canregisters.models.OpCode
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.diagnostics.data.BackendStandIn
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.database.prefs.PrefsModule
import com.renlevik.diagnostics.database.prefs.domain.ReportUserData
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryHelper
import com.renlevik.diagnostics.i18n.description
import com.renlevik.diagnostics.i18n.uiStrings
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsViewModel.Data
import com.renlevik.diagnostics.ui.diagnostics.DiagnosticsViewModel.DiagnosticData
import com.renlevik.diagnostics.ui.diagnostics.report.DiagnosticsReportViewModel
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.parser.PdfTextExtractor
import com.squareup.moshi.Moshi
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

/**
 * The diagnostics and the report as the screens join them: discovery hands the device to the view
 * model, which reads it on the adapter stand-in (values checked against its data file) and the
 * backend stand-in (the motor's model); the report view model takes the finished results.
 */
@OptIn(ExperimentalUnsignedTypes::class)
class DiagnosticsTest {

    /**
     * Class-wide state set in the BeforeAll method; JvmStatic exposes these methods as static, as
     * JUnit's class lifecycle requires.
     */
    companion object {
        private lateinit var manager: CanCommunicationManager
        private lateinit var user: UserModel

        @Suppress("UNCHECKED_CAST")
        private val units = (Moshi.Builder().build().adapter(Any::class.java)
            .fromJson(File(System.getProperty("usb2can.data")).readText()) as Map<String, List<Map<String, Any?>>>)["units"]!!

        @BeforeAll
        @JvmStatic
        fun connect() = runBlocking {
            // Touching the server initializes BackendStandIn, so the backend is running and the
            // app points at it before the login.
            BackendStandIn.server
            user = (AuthRepository().doLogin(BackendStandIn.MAKER, BackendStandIn.MAKER_PASSWORD) as RepositoryResult.Success).data.user
            // The factory lambda supplies a new CanbusClient as the transport for serial ED000001
            // at speed 500.
            manager = CanCommunicationManager(DeviceConnection(CanbusClient.CanConfig(serialNumber = "ED000001", speed = "500"))) { CanbusClient() }
            // If the adapter does not connect, the whole class fails during setup.
            assertTrue(manager.requestConnect())
        }

        @AfterAll
        @JvmStatic
        fun disconnect() = runBlocking {
            manager.requestDisconnect()
            // Unit makes the method return void, as JUnit requires.
            Unit
        }
    }

    private val strings = uiStrings.getValue("en")

    /**
     * first throws NoSuchElementException when a unit, register, slot or id is missing, so a
     * mismatch with the data file fails loudly.
     */
    private fun unit(name: String) = units.first { it["name"] == name }
    private fun register(unit: String, name: String) = (unit(unit)["registers"] as List<Map<String, Any?>>).first { it["name"] == name }["value"] as Double
    private fun text(unit: String, slot: Int) = (unit(unit)["singleParams"] as List<Map<String, Any?>>).first { it["slot"] == slot.toDouble() }["text"]
    private fun fwParam(unit: String, id: Int) = (unit(unit)["fwparams"] as List<Map<String, Any?>>).first { it["id"] == id.toDouble() }

    /**
     * Casts a field's Data to Success, so a failed or missing read fails the assertion that uses
     * it.
     */
    private fun <T> Data<T>?.value(): T = (this as Data.Success<T>).data

    /** The screen's path: discovery selects the device, the view model reads it until Done. */
    private suspend fun CoroutineScope.diagnose(device: Device): Pair<DiagnosticsViewModel, DiagnosticData> {
        val viewModel = DiagnosticsViewModel(manager, this)
        // canRegistersDiscovery returns null when the device is not found, and the !! turns that
        // into a failure.
        viewModel.setDevice(DiscoveryHelper(manager).canRegistersDiscovery(device)!!)
        // Waits up to 60 s for the first emission whose state is Done, and returns it together
        // with the view model for follow-up actions.
        return viewModel to withTimeout(60_000) { viewModel.diagnosticData.first { it.state is DiagnosticData.State.Done } }
    }

    /**
     * Encodes a CR frame under crOutUniqueId, sends it through the manager, awaits the reply and
     * returns the reply frame's data bytes; the !! fails when no reply comes.
     */
    private suspend fun sendCr(opCode: OpCode, register: Register, data: ByteArray = byteArrayOf()) =
        manager.enqueueCrMessageSuspendWithResponse(
            CanCommunicationManager.ProtocolMessage.Cr.prepare(
                CrProtocol.encode(CanCommunicationManager.crOutUniqueId, CrMessage.Frame(opCode, register, data))
            )
        )!!.response.message.frame.data

    @Test
    fun `the motor's values reach the diagnostic data`() = runBlocking {
        val motor = diagnose(Device.BIKE_MOTOR).second.bikeMotorData!!
        assertEquals(text("motor", 0), motor.serial.value())
        assertEquals(text("motor", 1), motor.productCode.value())
        assertEquals(register("motor", "OdometerKm").toFloat(), motor.odometerTotal.value())
        assertEquals(register("motor", "MaxMotorTemp").toFloat(), motor.maxMotorTemp.value())
        // The installed software string is the sw code followed directly by swRevision.
        assertEquals(unit("motor")["sw"] as String + unit("motor")["swRevision"], motor.sw.value().codeWithRevisionString)
        // Firmware parameter 0 holds the manufacturer id and model id joined by an underscore, for
        // example 1_1 for manufacturer 1 and model 1.
        assertEquals(fwParam("motor", 0)["text"], motor.manufacturerModel.value().run { "${manufacturer.id}_$id" })
        assertEquals((fwParam("motor", 29)["value"] as Double).toFloat(), motor.parameters.value().uiParams.initialParam29.value)
        // Total energy is expected per assistance level, five entries in all.
        assertEquals(5, motor.totalEnergyByLevel.value().size)
    }

    @Test
    fun `the battery is woken up and its values reach the diagnostic data`() = runBlocking {
        val battery = diagnose(Device.BIKE_BATTERY).second.batteryData!!
        assertEquals(text("battery", 0), battery.serial.value())
        assertEquals(text("battery", 2), battery.productName.value())
        assertEquals(register("battery", "Voltage").toInt(), battery.voltage.value())
        assertEquals(register("battery", "StateOfCharge").toInt(), battery.stateOfCharge.value())
        assertEquals(register("battery", "DischargeCycleCount").toLong(), battery.dischargeCycleCount.value())
        // The temperature register is in tenths, so a raw 215 reads as 21.5.
        assertEquals(register("battery", "MinTemperature").toFloat() / 10, battery.minTemperature.value())
        assertEquals(register("battery", "TotalEnergy").toLong(), battery.totalEnergy.value())
        assertEquals(emptySet<Register.Battery.Fault.ErrorCode>(), battery.activeErrors.value())
        // After the diagnosis, the ForceDischargeOnOff register, read straight from the bus, is
        // expected to be true.
        assertEquals(true, DataFormat.Bool.parseData(sendCr(OpCode.UNICAST_REQ_GET, Register.Battery.ForceDischargeOnOff)))
    }

    @Test
    fun `the lifetime errors reset and the service reset reach the simulated motor`() = runBlocking {
        // bit 0 set on the motor first, so the reset has something to clear
        sendCr(OpCode.UNICAST_REQ_SET, Register.BikeMotor.LifetimeErrorsRegister, byteArrayOf(1, 0, 0, 0))
        val (viewModel, before) = diagnose(Device.BIKE_MOTOR)
        // With bit 0 set, the lifetime errors decode to exactly TEMP_MOTOR_HOT.
        assertEquals(setOf(Register.BikeMotor.ErrorsRegister.ErrorCode.TEMP_MOTOR_HOT), before.bikeMotorData!!.lifetimeErrors.value())

        viewModel.resetRegister(Register.BikeMotor.LifetimeErrorsRegister)
        // The reset reaches the data asynchronously, so the test waits for an emission with an
        // empty error set and then checks that the raw register reads 0.
        withTimeout(10_000) { viewModel.diagnosticData.first { it.bikeMotorData!!.lifetimeErrors.value().isEmpty() } }
        assertEquals(0L, DataFormat.Uint32.parseData(sendCr(OpCode.UNICAST_REQ_GET, Register.BikeMotor.LifetimeErrorsRegister)))

        viewModel.resetServiceNeededRegister()
        withTimeout(10_000) {
            // Polls the service reset register every 50 ms until it reads true, for at most 10 s.
            while (DataFormat.Bool.parseData(sendCr(OpCode.UNICAST_REQ_GET, Register.BikeMotor.ServiceResetRegister)) != true) delay(50)
        }
    }

    @Test
    fun `the stored mechanic data prefills the report form`() = runBlocking {
        val prefs = PrefsModule.providePrefsRepository()
        prefs.setReportUserData(ReportUserData("Officina Rossi", "Via Roma 1", "555 0101", "info@rossi.example", "rossi.example"))
        // ReportData without diagnostic results is enough to test the form prefill.
        val viewModel = DiagnosticsReportViewModel(this, prefs, user, ReportData(null, null))
        viewModel.loadData()
        // loadData fills the form asynchronously, so the test polls until website is filled and
        // then compares the whole User.
        withTimeout(10_000) { while (viewModel.uiState.user.website.isEmpty()) delay(20) }
        assertEquals(DiagnosticsReportViewModel.User("Officina Rossi", "Via Roma 1", "555 0101", "info@rossi.example", "rossi.example"), viewModel.uiState.user)
    }

    @Test
    fun `a PDF report holds the motor's serial, its errors and the customer's name, and its analytics event is stored`() = runBlocking {
        // Sets bit 0 again instead of relying on what another test left on the simulated motor.
        sendCr(OpCode.UNICAST_REQ_SET, Register.BikeMotor.LifetimeErrorsRegister, byteArrayOf(1, 0, 0, 0))
        val motor = diagnose(Device.BIKE_MOTOR).second.bikeMotorData!!
        val viewModel = DiagnosticsReportViewModel(this, PrefsModule.providePrefsRepository(), user, ReportData(motor, null))
        viewModel.updateCustomerData { it.copy(name = "Giulia Verdi") }
        val file = File(Files.createTempDirectory("report").toFile(), "report.pdf")

        viewModel.print(strings, file)
        // Skips null and Loading states and takes the first settled result, waiting at most 60 s.
        val result = withTimeout(60_000) { viewModel.printRequestState.filterNotNull().first { it.result !is RepositoryResult.Loading }.result }

        // Success must carry the very file that was asked for.
        assertEquals(RepositoryResult.Success(file), result)
        val reader = PdfReader(file.path)
        // Extracts the text of every page, numbered from 1, so each check can search the whole
        // report; the text is also passed as the failure message.
        val text = (1..reader.numberOfPages).joinToString("\n") { PdfTextExtractor(reader).getTextFromPage(it) }
        assertTrue(motor.serial.value() in text, text)
        assertTrue("Giulia Verdi" in text, text)
        assertTrue(Register.BikeMotor.ErrorsRegister.ErrorCode.TEMP_MOTOR_HOT.description(strings) in text, text)
        // The analytics event is stored asynchronously, so the test polls the DAO's event list
        // every 50 ms for a DIAGNOSTIC_REPORT event with the motor's serial.
        withTimeout(10_000) {
            while (AnalyticsLogger.getInstance().analyticsDao.eventsFlow.first()
                    .none { it.eventType == EventType.DIAGNOSTIC_REPORT.id && it.serialNumber == motor.serial.value() }) delay(50)
        }
    }

    @Test
    fun `a report to a folder that can't be written ends in an error`() = runBlocking {
        // A regular file used as the parent folder, so report.pdf cannot be created under it.
        val notAFolder = Files.createTempFile("report", ".txt").toFile()
        val viewModel = DiagnosticsReportViewModel(this, PrefsModule.providePrefsRepository(), user, ReportData(null, null))

        viewModel.print(strings, File(notAFolder, "report.pdf"))
        val result = withTimeout(60_000) { viewModel.printRequestState.filterNotNull().first { it.result !is RepositoryResult.Loading }.result }

        // The result is passed as the message so that a failing run shows what came back.
        assertTrue(result is RepositoryResult.Error, "$result")
    }
}
