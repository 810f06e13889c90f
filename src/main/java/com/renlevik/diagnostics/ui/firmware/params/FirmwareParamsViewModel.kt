/*
 * Drives the firmware parameter editing screen. It keeps a Compose-observed State, loads and
 * merges firmware parameters, applies user edits and validates them before writing. loadData
 * cancels any earlier load, shows Loading and runs doLoad. doLoad parses the CM file and the
 * manufacturer file, reads the live values from the device and builds editable UI parameters. Each
 * setter changes state only while it is Content. validatedParamsAndUpdate then moves to
 * ValidationDone, which carries the write list, or to ValidationFailed. closeValidationFailure
 * goes back to the edited content.
 */
package com.renlevik.diagnostics.ui.firmware.params

import androidx.compose.runtime.mutableStateOf
import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.discovery.Device
import com.renlevik.diagnostics.discovery.DiscoveryResult
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostics.parameters.ParametersViewModel
import com.renlevik.diagnostics.parameters.isValid
import com.renlevik.diagnostics.parameters.helpers.AssistanceLevelIdentifier
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCm
import com.renlevik.diagnostics.parameters.helpers.ParametersFromCmLoadingResult
import com.renlevik.diagnostics.parameters.helpers.UiParametersHelper
import com.renlevik.diagnostics.ui.Configuration
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.InputParameter
import com.renlevik.diagnostiscs.fwparams.ParametersExtraRepository
import com.renlevik.diagnostiscs.fwparams.ParsedParameter
import com.renlevik.diagnostiscs.fwparams.UiParameter
import com.renlevik.diagnostiscs.fwparams.getParam
import com.renlevik.diagnostiscs.fwparams.data.toManufacturerModelId
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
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
import com.renlevik.diagnostics.ui.CurrentSession
import com.renlevik.diagnostiscs.fwparams.data.ManufacturerModelId

class FirmwareParamsViewModel(
    private val canCommunicationManager: CanCommunicationManager,
    private val viewModelCoroutineScope: CoroutineScope,
    internal val strings: androidx.compose.runtime.State<Strings>,
    val specs: Configuration.FirmwareParamsArgs.Specs,
    private val fwParamsLevel: UserModel.FwParamsLevel
) : ParametersViewModel {

    /**
     * Parses the encrypted parameter files and reads live parameters from the device over the
     * shared CAN manager.
     */
    private val fwParamsHelper = FwParamsHelper(canCommunicationManager)
    private val parametersExtraRepository = ParametersExtraRepository()

    /**
     * Screen state. Content is the only editable state, so every setter and validation step first
     * narrows to it through ensureContent.
     */
    sealed class State {

        // Returns this state cast to Content, or null for any other state. Callers use it to
        // ignore input while the screen is loading or has failed.
        fun ensureContent(): Content? = this as? Content

        object Loading : State()
        data class Content(
            val cm: CmModel,
            val manufacturerModel: ManufacturerModelModel,
            val parameters: ParametersFromCm
        ) : State() {

            /**
             * Shortcut to the editable values and their validation results.
             */
            val uiParams get() = parameters.uiParams

            /**
             * Rebuilds Content with only the UI params transformed. The CM, the model and the rest
             * of the parameters are kept unchanged.
             */
            fun copyWithUiParams(
                updateBlock: ParametersFromCm.UiParams.() -> ParametersFromCm.UiParams,
            ): Content = copy(
                parameters = parameters.copyWithUiParams(updateBlock)
            )
        }

        // Each reason carries the object that could not be handled, so the UI can say which source
        // failed.
        class Failure(val reason: Reason) : State() {

            sealed class Reason

            class CmParsing(val cm: CmModel) : Reason()

            class ManufacturerParamsParsing(
                val model: ManufacturerModelModel
            ) : Reason()

            class DeviceCommunication(val device: Device) : Reason()

            class ParamParsing(
                val id: Int,
                val value: UiParameter.FromCm<Any>?
            ) : Reason()
        }

        // Keeps the edited content so that closeValidationFailure can return to it without losing
        // the user's input.
        class ValidationFailed(val content: Content) : State()

        class ValidationDone(
            val selectedDevice: DiscoveryResult,
            val writeParams: List<WriteParameter<*>>
        ) : State()
    }

    /**
     * Backed by Compose mutable state, so composables that read uiState recompose on every
     * setUiState.
     */
    private val uiStateHolder = mutableStateOf<State>(State.Loading)

    private fun setUiState(state: State) = run { uiStateHolder.value = state }

    val uiState get() = uiStateHolder.value

    /**
     * The most recent load coroutine. loadData reads it to cancel the previous load before a new
     * one starts.
     */
    private var loadDataJob: Job? = null

    /**
     * Safe to call repeatedly. Each call starts a new job that supersedes the last one.
     */
    fun loadData() {
        val previousJob = loadDataJob
        loadDataJob = viewModelCoroutineScope.launch {
            // Loading is shown at once, before waiting for the old job to stop.
            setUiState(State.Loading)
            // The wait runs under NonCancellable, so it completes even if a later loadData call
            // cancels this job. The previous doLoad is always torn down before this one proceeds.
            withContext(NonCancellable) { previousJob?.cancelAndJoin() }
            // doLoad runs as a child of this job, so cancelling loadDataJob also cancels doLoad.
            launch { doLoad() }
        }
    }

    fun reload() = loadData()

    /**
     * Does nothing unless the state is Content. A ValidationFailed state must be closed first.
     */
    fun validatedParamsAndUpdate() {
        uiState.ensureContent()?.let { content ->
            if (!checkValidation(content)) {
                setUiState(State.ValidationFailed(content))
            } else {
                setUiState(State.ValidationDone(specs.selectedDevice, content.parameters.getAllWriteParameters()))
            }
        }
    }

    /**
     * Runs its checks in a fixed order: CM file, manufacturer file, param 0 type, device read,
     * then UI parameter building. The first check that fails sets a matching Failure and returns,
     * so later steps never see partial data.
     */
    internal suspend fun doLoad() {
        val manufacturerModel = specs.manufacturerModel
        val cmModel = specs.latestCm

        val cmFwParams = fwParamsHelper.parseFile(cmModel.encryptedFileContent)
        if (cmFwParams == null) {
            setUiState(State.Failure(State.Failure.CmParsing(cmModel)))
            return
        }

        val manufacturerFwParams = fwParamsHelper.parseFile(manufacturerModel.encryptedModelParametersFileContent)
        if (manufacturerFwParams == null) {
            setUiState(State.Failure(State.Failure.ManufacturerParamsParsing(manufacturerModel)))
            return
        }

        val parametersExtraFile = parametersExtraRepository.loadOrDefault()

        // Param 0 must be present in the CM parameters and hold a String. A missing param 0 also
        // fails here, reported with a null value.
        val cmParsedParams = cmFwParams.parametersList.map { ParsedParameter.from(it) }
        val cmParsedParam0 = cmParsedParams.getParam(ManufacturerModelId.FWPARAMS_MANUFACTURER_MODEL_ID)
        if (cmParsedParam0?.value !is String) { //PARAM 0 is type string
            setUiState(State.Failure(State.Failure.ParamParsing(ManufacturerModelId.FWPARAMS_MANUFACTURER_MODEL_ID, null)))
            return
        }
        // Builds param 0 for the manufacturer side from the model's own id. It reuses the CM's
        // original parameter, so both lists carry a comparable param 0.
        val manufacturerParsedParam0 =
            ParsedParameter<Any>(ManufacturerModelId.FWPARAMS_MANUFACTURER_MODEL_ID, manufacturerModel.toManufacturerModelId().idForFwParam, cmParsedParam0.originalParameter)

        val manufacturerParams = manufacturerFwParams.parametersList.map { ParsedParameter.from(it) } + listOf(manufacturerParsedParam0)

        val nodeId = specs.selectedDevice.device.nodeId
        // Reads the current parameters from the selected device by its node id. A null result
        // means the device could not be read.
        val params = fwParamsHelper.readFwParams(nodeId)?.params

        if (params == null) {
            setUiState(State.Failure(State.Failure.DeviceCommunication(specs.selectedDevice.device)))
            return
        }

        // Merges the CM values, the manufacturer values, the device values and the extra file into
        // editable parameters, limited by the user's access level.
        val loadParamsResult = UiParametersHelper().getParams(
            cmModel,
            cmParsedParams,
            manufacturerParams,
            params,
            parametersExtraFile,
            fwParamsLevel,
            strings.value
        )

        // Only a ParamParsing failure is mapped to a Failure state. Any other result leaves the
        // state as it was.
        if (loadParamsResult is ParametersFromCmLoadingResult.Content) {
            setUiState(State.Content(cmModel, manufacturerModel, loadParamsResult.parameters))
        } else if (loadParamsResult is ParametersFromCmLoadingResult.Failure) {
            val reason = loadParamsResult.reason
            if (reason is ParametersFromCmLoadingResult.Failure.ParamParsing) {
                setUiState(State.Failure(State.Failure.ParamParsing(reason.id, reason.value)))
            }
        }
    }

    /**
     * The valid param 2 value, or null without content or a valid param 2.
     */
    private fun getValidParam2Value() = uiState.ensureContent()?.uiParams?.param2Validation?.ensureValid()?.value

    /**
     * This setter and the other text setters below share one pattern. They copy the UI params with
     * the new raw input, let the UiParams method revalidate it using the current strings, and
     * publish the new Content. They do nothing outside Content.
     */
    override fun setCurrentParam2Input(input: String) {
        uiState.ensureContent()?.run {
            setUiState(copyWithUiParams { withParam2Input(input, strings.value) })
        }
    }

    /**
     * Returns a range from -5% to +10% of the valid param 2 value, each end rounded to a whole
     * number. For example, 250 gives -12.5 and 25, which round to -12..25, because ties round
     * toward positive infinity. The result is null when param 2 is not valid.
     */
    override fun getParam31ValidRange(): ClosedFloatingPointRange<Float>? {
        return getValidParam2Value()?.let { param2Value ->
            val min = (param2Value * 5 / 100f * -1).roundToInt()
            val max = (param2Value * 10 / 100f).roundToInt()

            return min.toFloat()..max.toFloat()
        }
    }

    /**
     * Slider and toggle values are stored without the strings argument, since no text input has to
     * be parsed.
     */
    override fun setCurrentParam31(param31Value: Float) {
        uiState.ensureContent()?.let {
            setUiState(it.copyWithUiParams { withParam31(param31Value) })
        }
    }

    override fun setCurrentParam29Input(input: String) {
        uiState.ensureContent()?.run {
            setUiState(copyWithUiParams { withParam29Input(input, strings.value) })
        }
    }

    override fun setCurrentParam30Input(input: String) {
        uiState.ensureContent()?.run {
            setUiState(copyWithUiParams { withParam30Input(input, strings.value) })
        }
    }

    override fun setCurrentParam11Input(input: String) {
        uiState.ensureContent()?.run {
            setUiState(copyWithUiParams { withParam11Input(input, strings.value) })
        }
    }

    override fun setCurrentParam34(param34Value: Boolean) {
        uiState.ensureContent()?.let {
            setUiState(it.copyWithUiParams { withParam34(param34Value) })
        }
    }

    override fun setCurrentParam33Input(input: String) {
        uiState.ensureContent()?.run {
            setUiState(copyWithUiParams { withParam33Input(input, strings.value) })
        }
    }

    /**
     * Null arguments are passed through, so the UiParams method decides which fields of the
     * assistance level change.
     */
    override fun setAssistanceInput(
        assistanceLevelIdentifier: AssistanceLevelIdentifier,
        enabledValue: Boolean?,
        aidInput: String?,
        maxTorqueInput: String?,
        overrunTimeInput: String?
    ) {
        uiState.ensureContent()?.run {
            setUiState(
                copyWithUiParams {
                    withAssistanceInput(
                        assistanceLevelIdentifier,
                        strings.value,
                        enabledValue,
                        aidInput,
                        maxTorqueInput,
                        overrunTimeInput
                    )
                }
            )
        }
    }

    /**
     * Each field's validation is checked against its initial value. Assistance parameters count
     * only when the user has some assistance access, otherwise they always pass.
     */
    private fun checkValidation(content: State.Content): Boolean {
        return with(content.uiParams) {
            param2Validation.isValid(initialParam2) &&
                    param29Validation.isValid(initialParam29) &&
                    param30Validation.isValid(initialParam30) &&
                    param11Validation.isValid(initialParam11) &&
                    param33Validation.isValid(initialParam33) &&
                    if (assistanceAccessLevel != InputParameter.AccessLevel.NONE) assistanceParametersAreValid else true
        }
    }

    /**
     * Only acts in ValidationFailed, where it restores the kept content. In any other state it
     * returns Unit and nothing changes.
     */
    fun closeValidationFailure() = uiState.run {
        if (this is State.ValidationFailed) {
            setUiState(content)
        } else Unit
    }

}

/**
 * remember has no keys, so the view model is created once for this composition. Later changes to
 * specs, the manager or the session are not picked up.
 */
@Composable
fun rememberFirmwareParamsVM(
	canCommunicationManager: CanCommunicationManager,
	specs: Configuration.FirmwareParamsArgs.Specs
): FirmwareParamsViewModel {
	val coroutineScope: CoroutineScope = rememberCoroutineScope()
	// The view model reads strings through this State, so it always sees the current UI strings
	// even though it is never rebuilt.
	val strings = rememberUpdatedState(LocalUiStrings.current)
	val userSession = CurrentSession.current.session

	return remember {
		FirmwareParamsViewModel(
			canCommunicationManager,
			coroutineScope,
			strings,
			specs,
			userSession.loginModel.user.fwParamsLevel
		)
	}
}
