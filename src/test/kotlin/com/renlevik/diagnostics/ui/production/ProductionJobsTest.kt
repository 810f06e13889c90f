/*
 * Drives the production-side screens against the backend without a connected motor: model lists,
 * archiving, kits, model details and the summary. A login runs before each test. Each test builds
 * its view models on the runBlocking scope and polls their state with awaitValue until the awaited
 * case appears. Where a test saves something, it checks the saved result through the repository or
 * through a fresh view model.
 */
package com.renlevik.diagnostics.ui.production

import androidx.compose.runtime.mutableStateOf
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.DeviceConnection
import com.renlevik.diagnostics.communication.transport.CanbusClient
import com.renlevik.diagnostics.data.BackendStandIn
import com.renlevik.diagnostics.data.BackendStandIn.MAKER
import com.renlevik.diagnostics.data.BackendStandIn.MAKER_PASSWORD
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.RenlevikKitRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.data.source.network.dto.request.ManufacturerModelRequest
import com.renlevik.diagnostics.i18n.EnStrings
import com.renlevik.diagnostics.parameters.ValidationResult
import com.renlevik.diagnostics.ui.production.archive.ArchivedModelListViewModel
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetails.Mode
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetailsViewModel
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetailsViewModel.State
import com.renlevik.diagnostics.ui.production.renlevik_kit.ProductionKitListViewModel
import com.renlevik.diagnostics.ui.production.summary.ProductionSummaryViewModel
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.ParsedParameter
import com.renlevik.diagnostiscs.fwparams.getParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** Model lists, kits, model details and the production summary through the view models as the screens join them, on the backend stand-in. */
class ProductionJobsTest {
    private val standIn = BackendStandIn
    private val models = ManufacturerModelRepository()
    /**
     * Never connected in this class; the details and summary view models only take it as a
     * constructor argument.
     */
    private val unconnectedBus = CanCommunicationManager(DeviceConnection(CanbusClient.CanConfig("ED000001", "500")))

    @BeforeEach
    fun logIn() = runBlocking { AuthRepository().doLogin(MAKER, MAKER_PASSWORD); Unit }

    private fun <T> RepositoryResult<T>.data() = (this as RepositoryResult.Success).data

    /**
     * Builds a fresh view model on each call, so the test at 260 reads the saved model back
     * through a second instance with no state from the first.
     */
    private fun CoroutineScope.details() =
        ProductionModelDetailsViewModel(unconnectedBus, this, mutableStateOf(EnStrings), UserModel.FwParamsLevel.MANUFACTURER)

    /**
     * loadData must run before the wait; awaitValue then polls until the state becomes Content.
     */
    private suspend fun ProductionModelDetailsViewModel.content(mode: Mode): State.Content {
        loadData(mode)
        return awaitValue { uiState as? State.Content }
    }

    @Test
    fun `the active models of the manufacturer are listed`() = runBlocking {
        val viewModel = ProductionModelListViewModel(this, models, 1)
        viewModel.loadManufacturerModels()
        val listed = awaitValue { (viewModel.modelsState.value?.result as? RepositoryResult.Success)?.data }
        // Fails on an empty list, on an archived model, or on any model of another manufacturer.
        assertTrue(listed.isNotEmpty() && listed.none { it.archived || it.manufacturer.id != 1L })
    }

    @Test
    fun `an archived model is listed, then unarchived`() = runBlocking {
        val source = models.getEnabledModels(1).toList().last().data().first()
        // A copy of an existing model's encrypted parameters, saved with archived set to true.
        val archived = models.createModel(
            ManufacturerModelRequest.build("Archived ${System.nanoTime()}", 1, source.renlevikKitModel.id, source.encryptedModelParametersFileContent, true)
        ).data()
        val viewModel = ArchivedModelListViewModel(this, models, 1)
        viewModel.loadManufacturerModels()
        // Earlier emissions may not include the new model yet, so the wait continues until it is
        // listed.
        awaitValue { (viewModel.modelsState.value?.result as? RepositoryResult.Success)?.data?.takeIf { list -> list.any { it.id == archived.id } } }

        viewModel.unarchiveModel(archived)
        awaitValue { (viewModel.modelsState.value?.result as? RepositoryResult.Success)?.data?.takeIf { list -> list.none { it.id == archived.id } } }
        assertTrue(models.getEnabledModels(1).toList().last().data().any { it.id == archived.id })
    }

    @Test
    fun `a new model from a kit is saved and read back with its parameters`() = runBlocking {
        val kits = ProductionKitListViewModel(this, RenlevikKitRepository(), 1).apply { loadKits() }
        val kit = awaitValue { (kits.kitListState.value?.result as? RepositoryResult.Success)?.data }.first()
        val name = "Gravel ${System.nanoTime()}"
        val viewModel = details()
        viewModel.content(Mode.New(1, kit))
        viewModel.setCurrentModelName(name)
        // The input is text; the check at 259 expects it stored as the float 2230f.
        viewModel.setCurrentParam2Input("2230")
        viewModel.save()
        assertTrue(viewModel.uiState is State.Saving) // the Save button is gone before a second click
        // Stops on either terminal state, so a save failure fails the assertion instead of running
        // until the timeout.
        assertEquals(State.SaveDone, awaitValue { viewModel.uiState.takeIf { it is State.SaveDone || it is State.SaveFailure } })

        // The nanoTime name makes single() valid; a duplicate or missing name throws.
        val saved = models.getEnabledModels(1).toList().last().data().single { it.name == name }
        assertEquals(kit.id, saved.renlevikKitModel.id)
        val savedParams = FwParamsHelper.parseFile(saved.encryptedModelParametersFileContent)!!.parametersList.map { ParsedParameter.from(it) }
        assertEquals(2230f, savedParams.getParam(2)!!.value)
        assertEquals(2230f, details().content(Mode.Edit(saved)).uiParams.initialParam2.value)
    }

    @Test
    fun `a parameter out of range is refused`() = runBlocking {
        val model = models.getEnabledModels(1).toList().last().data().first()
        val viewModel = details()
        viewModel.content(Mode.Edit(model))
        // 789 is checked synchronously: the state is Invalid right away, before save() is called.
        viewModel.setCurrentParam2Input("789")
        assertTrue((viewModel.uiState as State.Content).uiParams.param2Validation is ValidationResult.Invalid)
        viewModel.save()
        val failure = awaitValue { viewModel.uiState as? State.SaveFailure }
        // save() still runs on invalid input and must end in ValidationFailed.
        assertEquals(State.SaveFailure.Reason.ValidationFailed, failure.reason)
    }

    @Test
    fun `the summary of a model shows its parameters and stamps parameter 0 with the model`() = runBlocking {
        val model = models.getEnabledModels(1).toList().last().data().first()
        val modelParams = FwParamsHelper.parseFile(model.encryptedModelParametersFileContent)!!.parametersList.map { ParsedParameter.from(it) }
        val viewModel = ProductionSummaryViewModel(unconnectedBus, this, UserModel.FwParamsLevel.MANUFACTURER)
        viewModel.loadData(model)
        val content = awaitValue { viewModel.uiState as? ProductionSummaryViewModel.State.Content }
        assertEquals(modelParams.getParam(2)!!.value, content.uiParams.initialParam2.value)
        // Parameter 0 is stamped with manufacturer 1 and the model id, e.g. model 7 gives "1_7".
        assertEquals("1_${model.id}", content.allParams.single { it.inputParameter.id == 0 }.value)
    }
}
