/*
 * Drives the production and replacement flows end to end, from reading the connected motor through
 * to checking what was written into it and onto the server. Every test first reads the connected
 * motor's serial and unit through connectedMotor(). Most tests then save a fresh model copy with
 * newModel(), chain the summary and produce view models through produce(), and read the motor back
 * with assertMotorHolds(). All of them share one bus, which is connected after login before each
 * test and disconnected after it. The view models run on the runBlocking scope, and their state is
 * polled with awaitValue.
 */
package com.renlevik.diagnostics.ui.production

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.DeviceConnection
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.TextData
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.getParam as getReadParam
import com.renlevik.diagnostics.data.BackendStandIn
import com.renlevik.diagnostics.data.BackendStandIn.MAKER
import com.renlevik.diagnostics.data.BackendStandIn.MAKER_PASSWORD
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.ManufacturerUnitRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.data.source.network.dto.request.ManufacturerModelRequest
import com.renlevik.diagnostics.ui.production.produce.ProduceViewModel
import com.renlevik.diagnostics.ui.production.summary.ProductionSummaryViewModel
import com.renlevik.diagnostics.ui.replacement.ReplacementLoadViewModel
import com.renlevik.diagnostics.ui.replacement.ReplacementSearchViewModel
import com.renlevik.diagnostics.ui.replacement.ReplacementSerialViewModel
import com.renlevik.diagnostiscs.fwparams.FwParams
import com.renlevik.diagnostiscs.fwparams.FwParamsDecipher
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.FwParamsXmlParser
import com.renlevik.diagnostiscs.fwparams.ParsedParameter
import com.renlevik.diagnostiscs.fwparams.getParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** Production, and replacement by serial and by product, through the view models, on the backend stand-in and the simulated motor of the adapter stand-in. */
class ProduceJobsTest {
    /**
     * Touching the object here makes the JVM initialize it when the test class is instantiated,
     * ahead of the first repository call; the field is not read again.
     */
    private val standIn = BackendStandIn
    private val models = ManufacturerModelRepository()
    /**
     * JUnit Jupiter creates a new test instance per method by default, so each test gets its own
     * manager, which the two lifecycle methods connect and disconnect.
     */
    private val bus = CanCommunicationManager(DeviceConnection(CanbusClient.CanConfig("ED000001", "500")))

    /**
     * Logs in first so the repository calls made later carry a session; the login result is not
     * checked, but a failed bus connection fails the test before its body runs.
     */
    @BeforeEach
    fun connect() = runBlocking {
        AuthRepository().doLogin(MAKER, MAKER_PASSWORD)
        assertTrue(bus.requestConnect())
    }

    /**
     * The trailing Unit makes the method return Unit (void on the JVM) whatever requestDisconnect
     * returns, which JUnit requires of lifecycle methods.
     */
    @AfterEach
    fun disconnect() = runBlocking { bus.requestDisconnect(); Unit }

    /**
     * Any result other than Success throws ClassCastException, so a failed repository call fails
     * the test where it is made.
     */
    private fun <T> RepositoryResult<T>.data() = (this as RepositoryResult.Success).data

    /**
     * The `!!` turns a file that FwParamsHelper cannot parse into an exception instead of an empty
     * list.
     */
    private fun ManufacturerModelModel.params() =
        FwParamsHelper.parseFile(encryptedModelParametersFileContent)!!.parametersList.map { ParsedParameter.from(it) }

    /** The connected motor's serial and unit, as the replacement screen reads them. */
    private suspend fun CoroutineScope.connectedMotor(): ReplacementLoadViewModel.State.Success {
        val viewModel = ReplacementLoadViewModel(bus, this).apply { load() }
        // Waits until the state leaves Loading, then fails the test unless that state is Success.
        return assertInstanceOf(ReplacementLoadViewModel.State.Success::class.java, awaitValue { viewModel.uiState.takeIf { it !is ReplacementLoadViewModel.State.Loading } })
    }

    /** A copy of a motor-only model of the product, saved with its parameter 2 set to wheel. */
    private suspend fun newModel(productId: String, wheel: Float): ManufacturerModelModel {
        // Each flow's last emission is its final result; enabled and archived models of
        // manufacturer 1 are merged, and first() throws if no motor-only model has the motor's
        // product.
        val source = (models.getEnabledModels(1).toList().last().data() + models.getArchivedModels(1).toList().last().data())
            .first { it.renlevikKitModel.productId == productId && !it.renlevikKitModel.renlevikBattery }
        val file = FwParams().apply {
            // Only parameter 2 is rebuilt with the new value; every other parameter keeps its
            // original form. Each test passes its own value (2210, 2220, 2230, 2240), so a motor
            // still holding an earlier test's model cannot satisfy assertMotorHolds by chance.
            parametersList = ArrayList(source.params().map { if (it.id == 2) it.asFwParamsParameter(wheel) else it.originalParameter })
        }
        // The same encode-then-encDec path that FwParamsFileTest checks.
        val encrypted = FwParamsDecipher().encDec(FwParamsXmlParser().encode(file))
        // The nanoTime suffix keeps names distinct across runs; false saves the model as not
        // archived, where the archive test passes true.
        return models.createModel(ManufacturerModelRequest.build("Copy ${System.nanoTime()}", 1, source.renlevikKitModel.id, encrypted, false)).data()
    }

    /** Summary, then Produce, as Root chains them; gives the end state. */
    private suspend fun CoroutineScope.produce(mode: ProductionMode, model: ManufacturerModelModel): ProduceViewModel.State {
        val summary = ProductionSummaryViewModel(bus, this, UserModel.FwParamsLevel.MANUFACTURER).apply { loadData(model) }
        // The produce step needs the summary's cm and allParams, so it cannot be built until the
        // summary reaches Content.
        val content = awaitValue { summary.uiState as? ProductionSummaryViewModel.State.Content }
        val viewModel = ProduceViewModel(bus, this, mode, model, content.cm, content.allParams).apply { start() }
        // Allows 180 s instead of awaitValue's default 60 s, and stops only on a terminal Success
        // or Failure.
        return awaitValue(180_000) { viewModel.uiState.takeIf { it is ProduceViewModel.State.Success || it is ProduceViewModel.State.Failure } }
    }

    private suspend fun assertMotorHolds(model: ManufacturerModelModel) {
        // Reads parameter set 1 back from the motor; getReadParam works on that read-back list,
        // while getParam works on the model's parsed file.
        val motorParams = FwParamsHelper(bus).readFwParams(1)!!.params
        // Parameter 0 must hold "<manufacturer id>_<model id>", e.g. manufacturer 1 and model 42
        // give "1_42".
        assertEquals("${model.manufacturer.id}_${model.id}", (motorParams.getReadParam(0)!!.paramValue as TextData).string)
        assertEquals(model.params().getParam(2)!!.value, motorParams.getReadParam(2)!!.paramValue)
    }

    @Test
    fun `producing a motor writes the model's parameters into it and registers the unit`() = runBlocking {
        val motor = connectedMotor()
        val model = newModel(motor.renlevikUnit.productId, 2210f)
        assertEquals(ProduceViewModel.State.Success, produce(ProductionMode.Production, model))
        assertMotorHolds(model)
        // The server must now link the motor's serial to the new model's id.
        assertEquals(model.id, ManufacturerUnitRepository().getManufacturerUnitWithSn(motor.currentSerialNumber).data().id)
    }

    @Test
    fun `a motor whose product does not match the kit fails verification`() = runBlocking {
        val motor = connectedMotor()
        val model = newModel(motor.renlevikUnit.productId, 2220f)
        // Only this local copy gets the altered product; e.g. product "P1" becomes "P1X", which
        // can never equal the motor's product. The saved model is unchanged.
        val otherKit = model.copy(renlevikKitModel = model.renlevikKitModel.copy(productId = "${motor.renlevikUnit.productId}X"))
        val failure = assertInstanceOf(ProduceViewModel.State.Failure::class.java, produce(ProductionMode.Production, otherKit))
        assertTrue(failure.reason is ProduceViewModel.State.Failure.Reason.RenlevikKitIncompatibility)
    }

    @Test
    fun `the connected motor's serial is read and found on the server`() = runBlocking {
        val motor = connectedMotor()
        assertTrue(motor.currentSerialNumber.isNotBlank())
        // The serial read from the motor must match the unit the server returned for it.
        assertEquals(motor.currentSerialNumber, motor.renlevikUnit.sn)
    }

    @Test
    fun `an original unit is found by its serial, an unknown serial is not found`() = runBlocking {
        val motor = connectedMotor()
        val original = newModel(motor.renlevikUnit.productId, 2230f)
        // Registers the motor's serial against the new model for manufacturer 1, so the serial
        // search below has something to find.
        assertTrue(ManufacturerUnitRepository().insertProducedManufacturerUnit(motor.currentSerialNumber, 1, original.id).data())
        val viewModel = ReplacementSerialViewModel(this, motor)

        viewModel.onInputChanged(motor.currentSerialNumber)
        viewModel.search()
        assertEquals(original.id, awaitValue { viewModel.uiState as? ReplacementSerialViewModel.State.Success }.manufacturerModel.id)

        val unknown = ReplacementSerialViewModel(this, motor).apply { onInputChanged("ZZ0000000"); search() }
        // Waits until Content carries a non-null error, i.e. until the search has finished.
        val notFound = awaitValue { (unknown.uiState as? ReplacementSerialViewModel.State.Content)?.error }
        assertEquals(ReplacementSerialViewModel.State.Content.ErrorNotFound, notFound)
    }

    @Test
    fun `the models for the connected motor's product are listed`() = runBlocking {
        val motor = connectedMotor()
        val viewModel = ReplacementSearchViewModel(this, motor).apply { load() }
        val listed = awaitValue { viewModel.uiState as? ReplacementSearchViewModel.State.Content }.filteredModelList
        // Fails both on an empty list and on any model from another product.
        assertTrue(listed.isNotEmpty() && listed.all { it.renlevikKitModel.productId == motor.renlevikUnit.productId })
    }

    @Test
    fun `a replacement writes the original unit's model into the new motor`() = runBlocking {
        val motor = connectedMotor()
        val original = newModel(motor.renlevikUnit.productId, 2240f)
        // The insert result is not checked here, unlike the serial test.
        ManufacturerUnitRepository().insertProducedManufacturerUnit(motor.currentSerialNumber, 1, original.id)
        val found = ReplacementSerialViewModel(this, motor).apply { onInputChanged(motor.currentSerialNumber); search() }
        val model = awaitValue { found.uiState as? ReplacementSerialViewModel.State.Success }.manufacturerModel
        // Replacement mode carries the serial being replaced; success must leave the original
        // model in the motor.
        assertEquals(ProduceViewModel.State.Success, produce(ProductionMode.Replacement(motor.currentSerialNumber), model))
        assertMotorHolds(original)
    }
}
