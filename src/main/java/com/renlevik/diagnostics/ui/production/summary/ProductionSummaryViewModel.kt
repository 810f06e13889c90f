/*
 * Loads a control module's parameter file and a manufacturer model's parameter file, checks the
 * parameters a production summary needs, and publishes the result as Compose state. loadData
 * records the model and launches a coroutine that first stops any earlier load, then invokes
 * ProductionSummaryLoadData. doLoad downloads the CM, decodes both files and merges their
 * parameters per id. It then requires nine single parameters and four assistance level sets to be
 * present with the expected types. The first problem found becomes a Failure state, and full
 * success becomes a Content state. The composable factory ties one instance to the caller's
 * composition scope and the session's fwParamsLevel.
 */
package com.renlevik.diagnostics.ui.production.summary

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.renlevik.diagnostics.communication.CanCommunicationManager
import com.renlevik.diagnostics.data.repository.CmRepository
import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.ManufacturerModelModel
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.parameters.helpers.AssistanceLevelIdentifier
import com.renlevik.diagnostics.parameters.helpers.AssistanceLevelParameters
import com.renlevik.diagnostiscs.fwparams.FwParamsHelper
import com.renlevik.diagnostiscs.fwparams.InputParameter
import com.renlevik.diagnostiscs.fwparams.ParametersExtraRepository
import com.renlevik.diagnostiscs.fwparams.ParsedParameter
import com.renlevik.diagnostiscs.fwparams.UiParameter
import com.renlevik.diagnostiscs.fwparams.getParam
import com.renlevik.diagnostiscs.fwparams.getParameter
import com.renlevik.diagnostiscs.fwparams.data.toManufacturerModelId

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.renlevik.diagnostics.ui.currentSession
import com.renlevik.diagnostiscs.fwparams.data.ManufacturerModelId

class ProductionSummaryViewModel(
    @Suppress("unused") private val canCommunicationManager: CanCommunicationManager,
    private val viewModelCoroutineScope: CoroutineScope,
    private val fwParamsLevel: UserModel.FwParamsLevel,
) {
    /**
     * Each view model instance builds its own repositories and its own FwParamsHelper, which is
     * built on the same CAN manager passed to the constructor.
     */
    private val cmRepository: CmRepository = CmRepository()
    private val manufacturerModelRepository: ManufacturerModelRepository = ManufacturerModelRepository()
    private val fwParamsHelper = FwParamsHelper(canCommunicationManager)
    private val parametersExtraRepository = ParametersExtraRepository()

    /**
     * Compose observes this property, and only code in this class can write it: Loading while a
     * load runs, then one Failure or Content per finished load.
     */
    var uiState: State by mutableStateOf(State.Loading)
        private set

    /**
     * The most recent load coroutine, kept so the next loadData call can cancel it and wait for it
     * to end.
     */
    private var loadDataJob: Job? = null

    /**
     * The last model passed to loadData, which reload uses; it stays null until the first loadData
     * call.
     */
    var model: ManufacturerModelModel? = null
        internal set
    fun loadData(model: ManufacturerModelModel) {
        this.model = model
        val previousJob = loadDataJob
        // The Job is stored at once, so every later call cancels and waits for this one.
        loadDataJob = viewModelCoroutineScope.launch {
            // The UI switches to Loading at once, before the wait for the earlier job.
            uiState = State.Loading
            // Cancelling and joining the previous load before starting a new one keeps two doLoad
            // runs from writing uiState at once, so the last loadData call decides the final
            // state. The join runs to its end even if this load is cancelled meanwhile.
            withContext(NonCancellable) { previousJob?.cancelAndJoin() }
            // Builds a ProductionSummaryLoadData for this view model and the requested model and
            // invokes it inside the new job.
            ProductionSummaryLoadData(this@ProductionSummaryViewModel, model)()
        }
    }

    /**
     * Does nothing until loadData has been called at least once, because model is null until then.
     */
    fun reload() {
        model?.let { loadData(it) }
    }

    /**
     * Runs its steps in a fixed order, and each failing step writes a Failure and returns. The
     * first problem found is the only one reported, and later steps never run on bad input.
     */
    internal suspend fun doLoad(model: ManufacturerModelModel) {
        val cm = model.renlevikKitModel.cm
        model.name
        val cmDownloadResult = cmRepository.getCm(cm)

        // Any result other than Success counts as a download failure and records the requested cm
        // string.
        if (cmDownloadResult !is RepositoryResult.Success) {
            uiState = State.Failure(State.Failure.CmDownload(cm))
            return
        }

        val downloadedCm = cmDownloadResult.data
        // A null from parseFile means the file could not be decoded, and the downloaded CmModel is
        // kept in the failure.
        val currentCmParameters = fwParamsHelper.parseFile(downloadedCm.encryptedFileContent)
            ?: run {
                uiState = State.Failure(State.Failure.CmParsing(downloadedCm))
                return
            }

        // Parse the parameters of the specific ManufacturerModel
        val manufacturerFileContent = model.encryptedModelParametersFileContent
        val manufacturerParams = fwParamsHelper.parseFile(manufacturerFileContent)
            ?: run {
                uiState = State.Failure(State.Failure.ManufacturerParamsParsing(model))
                return
            }

        // Extra parameter data comes from the repository or its default, so this step has no
        // failure branch.
        val parametersExtra = parametersExtraRepository.loadOrDefault()

        // The CM must carry the manufacturer model id parameter as a String. Otherwise the failure
        // carries that id with a null value, because no UiParameter exists yet at this point.
        val currentCmParams = currentCmParameters.parametersList.map { ParsedParameter.from(it) }
        val manufacturerModelIdParam =
            currentCmParams.getParam(ManufacturerModelId.FWPARAMS_MANUFACTURER_MODEL_ID)

        if (manufacturerModelIdParam == null || manufacturerModelIdParam.value !is String) {
            uiState =
                State.Failure(State.Failure.ParamParsing(ManufacturerModelId.FWPARAMS_MANUFACTURER_MODEL_ID, null))
            return
        }

        // Parameter 0 of the manufacturer set carries the manufacturer model id
        val tempManufacturerParams = manufacturerParams.parametersList.map { ParsedParameter.from(it) } + listOf(
            ParsedParameter<Any>(
                0,
                model.toManufacturerModelId().idForFwParam,
                manufacturerModelIdParam.originalParameter
            )
        )

        // The CM list decides which parameters exist and in what order. Each one is paired with
        // the manufacturer parameter that has the same id, or null if there is none, and with the
        // user's fwParams level. readParam is null because nothing is read from a device here.
        val tempAllParams = currentCmParams.map {
            InputParameter.from(
                downloadedCm,
                it,
                tempManufacturerParams.getParam(it.id),
                parametersExtra,
                readParam = null,
                fwParamsLevel.level
            )
        }.map { UiParameter.FromCm(it) }

        // Every required parameter must exist and hold the expected runtime type. For example, if
        // parameter 2 holds an Int, the failure is ParamParsing(2, thatParameter); if parameter 2
        // is missing, the failure is ParamParsing(2, null). The checks run in the order 2, 31, 29,
        // 30, 10, 11, 34, 33, 4.
        val tempParam2 = tempAllParams.getParameter(2)
        if (tempParam2 == null || tempParam2.value !is Float) {
            uiState =
                State.Failure(State.Failure.ParamParsing(2, tempParam2))
            return
        }
        // Generic types are erased at runtime, so the cast checks nothing; only the `is Float`
        // test above backs the declared type.
        @Suppress("UNCHECKED_CAST")
        val param2 = tempParam2 as UiParameter.FromCm<Float>

        val tempParam31 = tempAllParams.getParameter(31)
        if (tempParam31 == null || tempParam31.value !is Float) {
            uiState =
                State.Failure(State.Failure.ParamParsing(31, tempParam31))
            return
        }
        @Suppress("UNCHECKED_CAST")
        val param31 = tempParam31 as UiParameter.FromCm<Float>

        val tempParam29 = tempAllParams.getParameter(29)
        if (tempParam29 == null || tempParam29.value !is Float) {
            uiState =
                State.Failure(State.Failure.ParamParsing(29, tempParam29))
            return
        }
        @Suppress("UNCHECKED_CAST")
        val param29 = tempParam29 as UiParameter.FromCm<Float>

        val tempParam30 = tempAllParams.getParameter(30)
        if (tempParam30 == null || tempParam30.value !is Float) {
            uiState =
                State.Failure(State.Failure.ParamParsing(30, tempParam30))
            return
        }
        @Suppress("UNCHECKED_CAST")
        val param30 = tempParam30 as UiParameter.FromCm<Float>

        // Parameters 10 and 33 must be Int and parameter 34 must be Boolean; all the others
        // checked here must be Float.
        val tempParam10 = tempAllParams.getParameter(10)
        if (tempParam10 == null || tempParam10.value !is Int) {
            uiState =
                State.Failure(State.Failure.ParamParsing(10, tempParam10))
            return
        }
        @Suppress("UNCHECKED_CAST")
        val param10 = tempParam10 as UiParameter.FromCm<Int>

        val tempParam11 = tempAllParams.getParameter(11)
        if (tempParam11 == null || tempParam11.value !is Float) {
            uiState =
                State.Failure(State.Failure.ParamParsing(11, tempParam11))
            return
        }
        @Suppress("UNCHECKED_CAST")
        val param11 = tempParam11 as UiParameter.FromCm<Float>

        val tempParam34 = tempAllParams.getParameter(34)
        if (tempParam34 == null || tempParam34.value !is Boolean) {
            uiState =
                State.Failure(State.Failure.ParamParsing(34, tempParam34))
            return
        }
        @Suppress("UNCHECKED_CAST")
        val param34 = tempParam34 as UiParameter.FromCm<Boolean>

        val tempParam33 = tempAllParams.getParameter(33)
        if (tempParam33 == null || tempParam33.value !is Int) {
            uiState =
                State.Failure(State.Failure.ParamParsing(33, tempParam33))
            return
        }
        @Suppress("UNCHECKED_CAST")
        val param33 = tempParam33 as UiParameter.FromCm<Int>

        val tempParam4 = tempAllParams.getParameter(4)
        if (tempParam4 == null || tempParam4.value !is Float) {
            uiState =
                State.Failure(State.Failure.ParamParsing(4, tempParam4))
            return
        }
        @Suppress("UNCHECKED_CAST")
        val param4 = tempParam4 as UiParameter.FromCm<Float>

        // The four assistance level sets are parsed in order from ONE to FOUR from the merged
        // list. A failed parse reports the id and value of the parameter that caused it.
        val assistanceLevel1ParametersParseResult = AssistanceLevelParameters.parseFrom(tempAllParams, AssistanceLevelIdentifier.ONE)
        val assistanceLevel1Parameters = assistanceLevel1ParametersParseResult.getOrNull()
        if (assistanceLevel1Parameters == null) {
            // The `!!` relies on a result with no success value always holding a failure value; if
            // it held neither, this line would throw.
            val failure = assistanceLevel1ParametersParseResult.leftOrNull()!!
            uiState = State.Failure(State.Failure.ParamParsing(failure.reason.id, failure.reason.value))
            return
        }

        val assistanceLevel2ParametersParseResult = AssistanceLevelParameters.parseFrom(tempAllParams, AssistanceLevelIdentifier.TWO)
        val assistanceLevel2Parameters = assistanceLevel2ParametersParseResult.getOrNull()
        if (assistanceLevel2Parameters == null) {
            val failure = assistanceLevel2ParametersParseResult.leftOrNull()!!
            uiState = State.Failure(State.Failure.ParamParsing(failure.reason.id, failure.reason.value))
            return
        }

        val assistanceLevel3ParametersParseResult = AssistanceLevelParameters.parseFrom(tempAllParams, AssistanceLevelIdentifier.THREE)
        val assistanceLevel3Parameters = assistanceLevel3ParametersParseResult.getOrNull()
        if (assistanceLevel3Parameters == null) {
            val failure = assistanceLevel3ParametersParseResult.leftOrNull()!!
            uiState = State.Failure(State.Failure.ParamParsing(failure.reason.id, failure.reason.value))
            return
        }

        val assistanceLevel4ParametersParseResult = AssistanceLevelParameters.parseFrom(tempAllParams, AssistanceLevelIdentifier.FOUR)
        val assistanceLevel4Parameters = assistanceLevel4ParametersParseResult.getOrNull()
        if (assistanceLevel4Parameters == null) {
            val failure = assistanceLevel4ParametersParseResult.leftOrNull()!!
            uiState = State.Failure(State.Failure.ParamParsing(failure.reason.id, failure.reason.value))
            return
        }

        // Content keeps the downloaded CM, the model, the checked parameters and the full merged
        // list for screens that need any other parameter.
        uiState = State.Content(
            downloadedCm,
            model,
            State.Content.UiParams(
                param2,
                param31,
                param29,
                param30,
                param10,
                param11,
                param34,
                param33,
                param4,
                assistanceLevel1Parameters,
                assistanceLevel2Parameters,
                assistanceLevel3Parameters,
                assistanceLevel4Parameters
            ),
            tempAllParams
        )
    }

    /**
     * The screen's three states: Loading, a successful Content, or a Failure carrying its reason.
     */
    sealed class State {
        /**
         * Returns null for Loading and Failure, so callers can branch without a type check.
         */
        fun ensureContent(): Content? = this as? Content

        object Loading: State()
        data class Content(
            val cm: CmModel,
            val manufacturerModel: ManufacturerModelModel,
            val uiParams: UiParams,
            val allParams: List<UiParameter.FromCm<Any>>,
        ): State() {
            /**
             * The parameters the summary needs, already checked to have their declared value
             * types.
             */
            data class UiParams(
                val initialParam2: UiParameter.FromCm<Float>,
                val initialParam31: UiParameter.FromCm<Float>,
                val initialParam29: UiParameter.FromCm<Float>,
                val initialParam30: UiParameter.FromCm<Float>,
                val initialParam10: UiParameter.FromCm<Int>,
                val initialParam11: UiParameter.FromCm<Float>,
                val initialParam34: UiParameter.FromCm<Boolean>,
                val initialParam33: UiParameter.FromCm<Int>,
                val initialParam4: UiParameter.FromCm<Float>,
                val assistanceLevel1Parameters: AssistanceLevelParameters,
                val assistanceLevel2Parameters: AssistanceLevelParameters,
                val assistanceLevel3Parameters: AssistanceLevelParameters,
                val assistanceLevel4Parameters: AssistanceLevelParameters,
            ) {
                /**
                 * Keyed by each set's own identifier. If two sets reported the same identifier,
                 * mapOf would keep the later one, and the map would hold fewer than four entries.
                 */
                val assistanceLevelsParameters: Map<AssistanceLevelIdentifier, AssistanceLevelParameters> =
                    mapOf(
                        assistanceLevel1Parameters.assistanceLevelIdentifier to assistanceLevel1Parameters,
                        assistanceLevel2Parameters.assistanceLevelIdentifier to assistanceLevel2Parameters,
                        assistanceLevel3Parameters.assistanceLevelIdentifier to assistanceLevel3Parameters,
                        assistanceLevel4Parameters.assistanceLevelIdentifier to assistanceLevel4Parameters,
                    )

                /**
                 * The lowest access level among the assistance sets, by AccessLevel's ordering.
                 * The map always has at least one entry, so min() does not throw on an empty
                 * collection.
                 */
                val assistanceAccessLevel: InputParameter.AccessLevel =
                    assistanceLevelsParameters.values.map { it.accessLevel }.min()

                /**
                 * Recomputed on every read from parameters 2 and 31. For example, values 2000.5
                 * and 195.5 give 2196.0.
                 */
                val totalCircumference: Float get() {
                    return initialParam2.value + initialParam31.value
                }
            }
        }

        /**
         * Wraps one Reason. The Reason subclasses are declared in Failure's body, so callers refer
         * to them as Failure.CmDownload and the like.
         */
        class Failure(val reason: Reason): State() {
            sealed class Reason {
            }

            class CmDownload(val cm: String): Reason()
            class CmParsing(val cm: CmModel): Reason()
            class ManufacturerParamsParsing(val model: ManufacturerModelModel): Reason()
            /**
             * value is null when the parameter was missing, or when the id check happened before
             * any UiParameter existed.
             */
            class ParamParsing(val id: Int, val value: UiParameter.FromCm<Any>?): Reason()
        }
    }
}

/**
 * remember has no keys, so the view model is created once for this place in the composition. Later
 * changes to the session's fwParamsLevel or to canCommunicationManager do not reach it. Its loads
 * run in the composition's coroutine scope, which Compose cancels when this composable leaves the
 * composition.
 */
@Composable
fun rememberProductionSummaryVM(canCommunicationManager: CanCommunicationManager): ProductionSummaryViewModel {
    val coroutineScope = rememberCoroutineScope()
    // The session is read on every recomposition, but only the first value reaches the remembered
    // view model.
    val userSession = currentSession.current.session

    return remember {
        ProductionSummaryViewModel(
            canCommunicationManager,
            coroutineScope,
            userSession.loginModel.user.fwParamsLevel
        )
    }
}
