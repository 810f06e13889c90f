/*
 * Backs a screen that creates or edits a manufacturer model's firmware parameters, holding its
 * state in Compose state so the UI recomposes on each change. loadData runs doLoad, which fetches
 * the CM for the model's kit, parses its parameter file (and, in Edit mode, the model's own file),
 * and merges them into State.Content. The setter methods then replace uiState with edited copies.
 * doSave validates, encodes the values into FwParams, encrypts them and creates or updates the
 * model. loadDataJob and saveJob each hold the latest job, and each new request cancels and joins
 * the previous one before it starts.
 */
package com.renlevik.diagnostics.ui.production.model_details

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.analytics.AnalyticsLogger
import com.renlevik.diagnostics.analytics.model.EventData
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.data.repository.CmRepository
import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.data.source.network.dto.request.ManufacturerModelRequest
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.ParametersViewModel
import com.renlevik.diagnostics.parameters.ValidationResult
import com.renlevik.diagnostics.parameters.helpers.AssistanceLevelIdentifier
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCmLoadingResult
import com.renlevik.diagnostics.parameters.helpers.UiParametersHelper
import com.renlevik.diagnostics.ui.production.model_details.ProductionModelDetails.Mode
import com.renlevik.diagnostiscs.fwparams.FwParams
import com.renlevik.diagnostiscs.fwparams.FwParamsDecipher
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.FwParamsXmlParser
import com.renlevik.diagnostiscs.fwparams.InputParameter
import com.renlevik.diagnostiscs.fwparams.ParametersExtraRepository
import com.renlevik.diagnostiscs.fwparams.ParsedParameter
import com.renlevik.diagnostiscs.fwparams.UiParameter
import com.renlevik.log.Log
import com.renlevik.utils.asUtf8String
import com.renlevik.utils.toStringHexValues

import java.util.Base64

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import com.renlevik.diagnostics.i18n.LocalUiStrings
import com.renlevik.diagnostics.ui.currentSession

/**
 * The repositories and helpers are built inside the instance, and fwParamsHelper shares the CAN
 * manager passed in. strings is a State so that the current value is read at load time rather than
 * captured at construction.
 */
class ProductionModelDetailsViewModel(
    private val canCommunicationManager: CanCommunicationManager,
    private val viewModelCoroutineScope: CoroutineScope,
    internal val strings: androidx.compose.runtime.State<Strings>,
    private val fwParamsLevel: UserModel.FwParamsLevel,
) : ParametersViewModel {

    private val cmRepository = CmRepository()
    private val manufacturerModelRepository = ManufacturerModelRepository()
    private val fwParamsHelper = FwParamsHelper(canCommunicationManager)
    private val parametersExtraRepository = ParametersExtraRepository()

    /**
     * Composables that read this recompose on each change. The internal setter lets the coroutine
     * helpers in this module move between Loading, Saving and the result states.
     */
    var uiState by mutableStateOf<State>(value = State.Loading)
        internal set
    /**
     * Kept apart from uiState so the enclosing screen can react once to SaveDone. onNavigationDone
     * resets it to Idle, so a later save can signal again.
     */
    var navigationState by mutableStateOf<NavigationState>(NavigationState.Idle)
        private set
    /**
     * loadData does not assign this. reload, save and onArchiveUnarchive do nothing while it is
     * null, and doArchiveUnarchive replaces it with the updated model.
     */
    var mode by mutableStateOf<Mode?>(value = null)
        internal set

    /**
     * Each job is replaced before the old one has finished. The old job is always cancelled and
     * joined first, so two loads or two saves never write uiState at the same time.
     */
    private var loadDataJob: Job? = null
    private var saveJob: Job? = null

    /**
     * The new job shows Loading at once and then waits for the previous load to stop. With calls A
     * then B, B sets Loading, cancels A, waits until A has completed, and only then loads, so a
     * slow A cannot overwrite B's result.
     */
    fun loadData(mode: Mode) {
        val previousJob = loadDataJob
        loadDataJob = viewModelCoroutineScope.launch {
            uiState = State.Loading
            // Runs under NonCancellable so the wait for the previous job still completes if this
            // job is itself cancelled by a third loadData call.
            withContext(NonCancellable) { previousJob?.cancelAndJoin() }
            // The load runs as a child of loadDataJob, so cancelling loadDataJob also cancels the
            // load in progress.
            launch {
                loadDataCoroutine(mode)
            }
        }
    }

    /**
     * Repeats the last load with the same mode, for example after a Failure state.
     */
    fun reload() {
        mode?.let { loadData(it) }
    }

    fun save() {
        // Mode and content are captured at click time. Unless uiState is Content, the click is
        // ignored, which covers Loading, Saving and the failure states.
        val currentMode = mode ?: return
        val content = uiState.ensureContent() ?: return
        // Started undispatched, so Saving replaces the content (and its Save button) before a
        // second click can be handled.
        viewModelCoroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // This waits for any running save or archive to finish cancelling before the new one
            // starts. saveJob is only assigned inside this coroutine.
            saveJob?.cancelAndJoin()
            saveJob = launch(start = CoroutineStart.UNDISPATCHED) {
                saveCoroutine(content, currentMode)
            }
        }
    }

    /**
     * Archiving applies only in Edit mode, because a New model has no persisted record to toggle.
     */
    fun onArchiveUnarchive() {
        when (val currentMode = mode) {
            is Mode.Edit -> {
                val content = uiState.ensureContent() ?: return
                viewModelCoroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
                    saveJob?.cancelAndJoin()
                    saveJob = launch(start = CoroutineStart.UNDISPATCHED) {
                        archiveUnarchiveCoroutine(content, currentMode)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Returns to the edited content kept in SaveFailure, so the user's inputs survive a failed
     * save. In any other state it has no effect.
     */
    fun saveFailureClose() {
        when (val it = uiState) {
            is State.SaveFailure -> {
                uiState = it.content
            }
            else -> {}
        }
    }

    fun onNavigationDone() {
        navigationState = NavigationState.Idle
    }

    /**
     * Leaves uiState at Content or at one of the Failure reasons, and it stops at the first step
     * that fails.
     */
    internal suspend fun doLoad(mode: Mode) {
        val cmHardware: String
        val modelName: String
        // A new model starts with an empty name, and checkValidation rejects that name until the
        // user types one.
        when (mode) {
            is Mode.Edit -> {
                cmHardware = mode.model.renlevikKitModel.cm
                modelName = mode.model.name
            }
            is Mode.New -> {
                cmHardware = mode.kit.cm
                modelName = ""
            }
        }
        // Every non-Success result becomes a CmDownload failure that carries the hardware string
        // that was asked for.
        val cmResult = cmRepository.getCm(cmHardware)
        val cm = when (cmResult) {
            is RepositoryResult.Success -> cmResult.data
            else -> {
                uiState = State.Failure(
                    reason = State.Failure.CmDownload(cm = cmHardware)
                )
                return
            }
        }

        // A null from parseFile means the CM file could not be parsed, and the screen shows
        // CmParsing.
        val fwParams = fwParamsHelper.parseFile(cm.encryptedFileContent)
        if (fwParams == null) {
            uiState = State.Failure(
                reason = State.Failure.CmParsing(cm = cm)
            )
            return
        }

        // In Edit mode the saved model values are parsed and handed to the helper alongside the CM
        // values. New passes null, so only the CM values are used.
        val parsedModelParameters = if (mode is Mode.Edit) {
            val modelFwParams = fwParamsHelper.parseFile(mode.model.encryptedModelParametersFileContent)
            if (modelFwParams == null) {
                uiState = State.Failure(
                    reason = State.Failure.ManufacturerParamsParsing(model = mode.model)
                )
                return
            }
            modelFwParams.parametersList.map {
                ParsedParameter.from(it)
            }
        } else {
            null
        }

        val parametersFile = parametersExtraRepository.loadOrDefault()

        val parsedCmParameters = fwParams.parametersList.map {
            ParsedParameter.from(it)
        }
        // strings.value is read once here, so labels built during loading use the strings current
        // at that time.
        when (val paramsLoadingResult = UiParametersHelper().getParams(cm, parsedCmParameters, parsedModelParameters, null, parametersFile, fwParamsLevel, strings.value)) {
            is ParametersFromCmLoadingResult.Content -> {
                uiState = State.Content(mode, cm, modelName, paramsLoadingResult.parameters)
            }
            is ParametersFromCmLoadingResult.Failure -> {
                val reason = paramsLoadingResult.reason
                // Only ParamParsing is turned into a Failure state. Any other failure reason or
                // result leaves uiState as it was, which after loadData is Loading.
                if (reason is ParametersFromCmLoadingResult.Failure.ParamParsing) {
                    uiState = State.Failure(
                        reason = State.Failure.ParamParsing(id = reason.id, value = reason.value)
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * The name is edited on the current Content only. Typing during any other state is dropped.
     */
    fun setCurrentModelName(name: String) {
        val content = uiState.ensureContent() ?: return
        uiState = content.copy(currentModelName = name)
    }

    /**
     * Null unless the state is Content and param2 currently validates, so anything derived from it
     * is unavailable while param2 is invalid.
     */
    private fun getValidParam2Value(): Float? = uiState.ensureContent()
        ?.uiParams?.param2Validation?.ensureValid()?.value

    /**
     * Like the setters below, this rebuilds UiParams through a transform object and stores a new
     * Content. The view model passes itself to the transform.
     */
    override fun setCurrentParam2Input(input: String) {
        val content = uiState.ensureContent() ?: return
        uiState = content.copyWithUiParams(CurrentParam2InputTransform(input, this))
    }

    /**
     * The range runs from -5% to +10% of a valid param2, with each end rounded. For param2 = 250:
     * 250*5/100 = 12.5, negated to -12.5, and roundToInt gives -12. The upper end is 250*10/100 =
     * 25. The range is -12..25.
     */
    override fun getParam31ValidRange(): ClosedFloatingPointRange<Float>? =
        getValidParam2Value()?.let { param2Value ->
            (param2Value * 5 / 100f * -1).roundToInt().toFloat() .. (param2Value * 10 / 100f).roundToInt().toFloat()
        }

    /**
     * Takes the numeric value directly, unlike the text-input setters, so no parsing step is
     * involved.
     */
    override fun setCurrentParam31(param31Value: Float) {
        val content = uiState.ensureContent() ?: return
        uiState = content.copyWithUiParams(CurrentParam31Transform(param31Value))
    }

    override fun setCurrentParam29Input(input: String) {
        val content = uiState.ensureContent() ?: return
        uiState = content.copyWithUiParams(CurrentParam29InputTransform(input, this))
    }

    override fun setCurrentParam30Input(input: String) {
        val content = uiState.ensureContent() ?: return
        uiState = content.copyWithUiParams(CurrentParam30InputTransform(input, this))
    }

    override fun setCurrentParam11Input(input: String) {
        val content = uiState.ensureContent() ?: return
        uiState = content.copyWithUiParams(CurrentParam11InputTransform(input, this))
    }

    override fun setCurrentParam34(param34Value: Boolean) {
        val content = uiState.ensureContent() ?: return
        uiState = content.copyWithUiParams(CurrentParam34Transform(param34Value))
    }

    override fun setCurrentParam33Input(input: String) {
        val content = uiState.ensureContent() ?: return
        uiState = content.copyWithUiParams(CurrentParam33InputTransform(input, this))
    }

    /**
     * One call updates the chosen assistance level. The nullable arguments are passed through to
     * the transform unchanged.
     */
    override fun setAssistanceInput(assistanceLevelIdentifier: AssistanceLevelIdentifier, enabledValue: Boolean?, aidInput: String?, maxTorqueInput: String?, overrunTimeInput: String?) {
        val content = uiState.ensureContent() ?: return
        uiState = content.copyWithUiParams(
            AssistanceLevelUiTransform(assistanceLevelIdentifier, this, enabledValue, aidInput, maxTorqueInput, overrunTimeInput)
        )
    }

    /**
     * Validation must pass before encoding, because encodeManufacturerParameters casts each
     * validation result to Valid. On either failure the content is kept inside SaveFailure so it
     * can be restored.
     */
    internal suspend fun doSave(mode: Mode, content: State.Content) {
        // Check content validation
        if (!checkValidation(content)) {
            uiState = State.SaveFailure(
                content = content,
                reason = State.SaveFailure.Reason.ValidationFailed
            )
            return
        }

        // Encode obtained FwParams
        val encodedManufacturerParametersFwParams = encodeManufacturerParameters(content)

        // Persist the new manufacturer parameters
        val persistResult = persistManufacturerModel(mode, content, encodedManufacturerParametersFwParams)

        // Act upon the persistence result
        when (persistResult) {
            is RepositoryResult.Success -> {
                // The analytics event is built from the model returned by the repository, not from
                // the screen content.
                logSaveSuccessOnAnalytics(mode, persistResult)
                uiState = State.SaveDone
                // Also notify the outside of the screen for navigation
                navigationState = NavigationState.SaveDone
            }
            else -> {
                uiState = State.SaveFailure(
                    content = content,
                    reason = State.SaveFailure.Reason.PersistFailed
                )
                return
            }
        }
    }

    /**
     * Flips the archived flag of the model held in mode and persists it. On success both mode and
     * the content's mode take the returned model, so a later Edit save copies the new archived
     * value. The name and parameter edits are kept.
     */
    internal suspend fun doArchiveUnarchive(currentMode: Mode.Edit, content: State.Content) {
        // Replace the model archived with the opposite value
        val newModel = currentMode.model.copy(archived = !currentMode.model.archived)

        // Persist the new model
        val persistResult = manufacturerModelRepository.updateModel(newModel)
        if (persistResult !is RepositoryResult.Success) {
            uiState = State.SaveFailure(
                content = content,
                reason = State.SaveFailure.Reason.PersistFailed
            )
            return
        }

        // Persistence going well —> update uiState
        val newMode = Mode.Edit(persistResult.data)
        mode = newMode
        uiState = content.copy(mode = newMode)
    }

    /**
     * Re-parses the encrypted parameter file of the saved model to list each parameter's id and
     * value. If parsing fails, manufacturerParameters is sent as null.
     */
    private fun logSaveSuccessOnAnalytics(
        mode: Mode,
        result: RepositoryResult.Success<ManufacturerModelModel>,
    ) {
        val analytics = AnalyticsLogger.getInstance()
        val action = when (mode) {
            is Mode.Edit -> EventData.ManufacturerModel.Action.EDIT
            is Mode.New -> EventData.ManufacturerModel.Action.CREATE
        }
        analytics.logManufacturerModelEvent(
            EventData.ManufacturerModel(
                action = action,
                manufacturerId = result.data.manufacturer.id,
                manufacturerName = result.data.manufacturer.name,
                modelId = result.data.id,
                modelName = result.data.name,
                renlevikKitId = result.data.renlevikKitModel.id,
                renlevikKitName = result.data.renlevikKitModel.name,
                motorSw = result.data.renlevikKitModel.sw,
                motorCm = result.data.renlevikKitModel.cm,
                manufacturerParameters = FwParamsHelper.parseFile(result.data.encryptedModelParametersFileContent)
                    ?.parametersList?.map {
                        ParsedParameter.from(it).asWriteParameter()
                    }?.map {
                        EventData.Parameter(it.id, it.paramValueToString())
                    }
            )
        )
    }

    private fun checkValidation(content: State.Content): Boolean {
        // isBlank treats a whitespace-only name as empty.
        if (content.currentModelName.isBlank()) return false

        val parameters = content.uiParams
        // Assistance values count only when their access level is not NONE. Likewise, param11 must
        // be valid only when it is editable.
        val flagNotifyManualOverrideIsValid = parameters.assistanceAccessLevel == InputParameter.AccessLevel.NONE || parameters.assistanceParametersAreValid
        return parameters.param2Validation is ValidationResult.Valid &&
                parameters.param29Validation is ValidationResult.Valid &&
                parameters.param30Validation is ValidationResult.Valid &&
                (parameters.initialParam11.inputParameter.accessLevel != InputParameter.AccessLevel.EDIT || parameters.param11Validation is ValidationResult.Valid) &&
                parameters.param33Validation is ValidationResult.Valid &&
                flagNotifyManualOverrideIsValid
    }

    /**
     * Precondition: checkValidation(content) returned true. Otherwise the casts to
     * ValidationResult.Valid throw.
     */
    private fun encodeManufacturerParameters(content: State.Content): FwParams {
        val params = content.uiParams
        val param2 = params.initialParam2
            .asFwParamsParameter((params.param2Validation as ValidationResult.Valid<Float>).value)
        val param31 = params.initialParam31.asFwParamsParameter(params.currentParam31Value)
        val param29 = params.initialParam29
            .asFwParamsParameter((params.param29Validation as ValidationResult.Valid<Float>).value)
        val param30 = params.initialParam30
            .asFwParamsParameter((params.param30Validation as ValidationResult.Valid<Float>).value)
        // A param11 that cannot be edited is written back with its initial value, and its
        // validation result is ignored.
        val param11 = if (params.initialParam11.inputParameter.accessLevel == InputParameter.AccessLevel.EDIT) {
            params.initialParam11
                .asFwParamsParameter((params.param11Validation as ValidationResult.Valid<Float>).value)
        } else params.initialParam11.asFwParamsParameter()
        val param34 = params.initialParam34.asFwParamsParameter(params.currentParam34Value)
        val param33 = params.initialParam33
            .asFwParamsParameter((params.param33Validation as ValidationResult.Valid<Int>).value)
        val assistanceParams =
            if (params.assistanceAccessLevel == InputParameter.AccessLevel.NONE) emptyList() else {
                params.assistanceLevelsParameters.values
                    .flatMap { it.asValidFwParamsParameterList() }
            }
        // The seven fixed parameters always come first, in this order, followed by the assistance
        // parameters, which are empty when access is NONE.
        val encodedParameters = listOf(param2, param31, param29, param30, param11, param34, param33) + assistanceParams
        return FwParams().apply {
            parametersList = ArrayList(
                encodedParameters
            )
        }
    }

    /**
     * The values are XML-encoded and then passed through encDec. The encrypted bytes are what gets
     * stored. The Base64 form is built only for the log line.
     */
    private suspend fun persistManufacturerModel(
        mode: Mode,
        content: State.Content,
        manufacturerParameters: FwParams,
    ): RepositoryResult<ManufacturerModelModel> {
        val xml = FwParamsXmlParser().encode(manufacturerParameters)
        Log.d("Persisting these parameters: ${xml.asUtf8String()}")
        val encryptedParameters = FwParamsDecipher().encDec(xml)
        Log.d("Encrypted parameters: ${encryptedParameters.toStringHexValues()}")
        val encryptedParametersBase64 = Base64.getEncoder().encode(encryptedParameters)
        Log.d("Base64 of encrypted parameters: ${encryptedParametersBase64.asUtf8String()}")
        // Edit keeps every other field of the existing model and replaces only the name and the
        // parameter bytes. New builds a request that always starts unarchived.
        return when (mode) {
            is Mode.Edit -> manufacturerModelRepository.updateModel(
                mode.model.copy(
                    name = content.currentModelName,
                    encryptedModelParametersFileContent = encryptedParameters,
                )
            )
            is Mode.New -> manufacturerModelRepository.createModel(
                ManufacturerModelRequest.build(
                    name = content.currentModelName,
                    manufacturerId = mode.manufacturerId,
                    renlevikKitId = mode.kit.id,
                    parameters = encryptedParameters,
                    archived = false
                )
            )
        }
    }

    // MARK: Nested types

    sealed class State {

        /**
         * Returns null for every state except Content. The public actions use this as their guard.
         */
        fun ensureContent(): Content? = this as? Content

        object Loading : State()

        /**
         * parameters is private and exposed only through uiParams. copyWithUiParams keeps mode, cm
         * and the name while swapping the UI parameters.
         */
        data class Content (
            val mode: Mode,
            val cm: CmModel,
            val currentModelName: String,
            private val parameters: ParametersFromCm,
        ) : State() {
            val uiParams: ParametersFromCm.UiParams
                get() = parameters.uiParams

            fun copyWithUiParams(copy: (uiParameters: ParametersFromCm.UiParams) -> ParametersFromCm.UiParams): Content =
                this.copy(parameters = parameters.copyWithUiParams(copy))
        }

        /**
         * Each reason carries the data needed to describe what failed to download or parse.
         */
        class Failure(val reason: Reason) : State() {
            sealed class Reason
            class CmDownload(val cm: String) : Reason()
            class CmParsing(val cm: CmModel) : Reason()
            class ManufacturerParamsParsing(val model: ManufacturerModelModel) : Reason()
            class ParamParsing(
                val id: Int,
                val value: UiParameter.FromCm<Any>?,
            ) : Reason()
        }

        class Saving(val content: Content) : State()

        /**
         * Holds the content from before the save so saveFailureClose can return to it.
         */
        class SaveFailure(val content: Content, val reason: Reason) : State() {
            sealed class Reason {
                object ValidationFailed : Reason()
                object PersistFailed : Reason()
            }
        }
        object SaveDone : State()
    }

    sealed class NavigationState {
        object SaveDone : NavigationState()
        object Idle : NavigationState()
    }
}

/**
 * remember has no keys, so the view model is created once and keeps the arguments from the first
 * composition. Its scope comes from rememberCoroutineScope and is cancelled when this leaves the
 * composition, which also cancels running loads and saves.
 */
@Composable
fun rememberProductionModelDetailsVM(
    canCommunicationManager: CanCommunicationManager,
): ProductionModelDetailsViewModel {
    val coroutineScope = rememberCoroutineScope()
    // rememberUpdatedState lets the view model read the latest strings without being recreated.
    val strings = rememberUpdatedState(LocalUiStrings.current)
    // currentSession fails without a session, so this must only be called under a logged-in
    // session.
    val userSession = currentSession.current.session
    return remember {
        ProductionModelDetailsViewModel(
            canCommunicationManager = canCommunicationManager,
            viewModelCoroutineScope = coroutineScope,
            strings = strings,
            fwParamsLevel = userSession.loginModel.user.fwParamsLevel,
        )
    }
}
