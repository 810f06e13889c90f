/*
 * Turns lists of firmware parameters into UI parameter wrappers, then checks a fixed set of
 * required parameters before building a typed result. getParams works from parameters parsed from
 * a CM, matching each one with the manufacturer and read values that share its id, plus the
 * parameters file and the user level. getRuntimeParams works from read parameters alone. Both
 * methods first build the full list and then look up each required id in a fixed order. They
 * return a Failure for the first id that is absent or holds the wrong value type, and a Content
 * result only when every check passes.
 */
package com.renlevik.diagnostics.parameters.helpers

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.ReadParameter
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.getParam as getReadParam
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostics.data.repository.model.UserModel
import com.renlevik.diagnostics.i18n.Strings
import com.renlevik.diagnostiscs.fwparams.getParam
import com.renlevik.diagnostiscs.fwparams.InputParameter
import com.renlevik.diagnostiscs.fwparams.ParametersFile
import com.renlevik.diagnostiscs.fwparams.ParsedParameter
import com.renlevik.diagnostiscs.fwparams.UiParameter
import com.renlevik.diagnostiscs.fwparams.getParameter
import com.renlevik.diagnostiscs.fwparams.data.CmPlm

/**
 * Holds no state, so the two methods depend only on their arguments and can be called in any
 * order.
 */
class UiParametersHelper {

    /**
     * Needs nine single parameters and four assistance levels from the CM-sourced list, and stops
     * at the first one that fails. On success, the UI params are validated against the given
     * strings before being returned together with the full list.
     */
    fun getParams(
        cmModel: CmModel,
        parsedParams: List<ParsedParameter<Any>>,
        manufacturerParams: List<ParsedParameter<Any>>?,
        readFwParams: List<ReadParameter<Any>>?,
        parametersFile: ParametersFile,
        fwParamsLevel: UserModel.FwParamsLevel,
        strings: Strings
    ): ParametersFromCmLoadingResult {
        // Holds one wrapper per parsed parameter, in the order of parsedParams. It is searched by
        // every check below and is also returned whole as allParams.
        val allParams = mutableListOf<UiParameter.FromCm<Any>>()
        // The manufacturer and read lists may be null. Their getParam and getReadParam extensions
        // are called on the nullable receivers with the parsed parameter's id.
        parsedParams.map { cmParam ->
            val inputParameter = InputParameter.from(
                cm = cmModel,
                cmParam = cmParam,
                manufacturerModelParam = manufacturerParams.getParam(cmParam.id),
                parametersFile = parametersFile,
                readParam = readFwParams.getReadParam(cmParam.id),
                userLevel = fwParamsLevel.level
            )
            // The FromCm wrapper marks the entry's source, and getRuntimeParams uses FromRuntime
            // around the same InputParameter type.
            allParams.add(UiParameter.FromCm(inputParameter))
        }
        // Each required parameter must exist and hold a value of the expected type
        val tmpCurMaSup = allParams.getParameter(2)
        // takeIf turns a present parameter with a non-Float value into null, so both the missing
        // case and the wrong-type case reach the early return. The Failure carries the id and
        // tmpCurMaSup, which is null when nothing was found and the mistyped parameter otherwise.
        // For example, if parameter 2 holds an Int, Failure.ParamParsing(2, thatParameter) is
        // returned and no later check runs.
        val curMaSup = tmpCurMaSup?.takeIf { it.value is Float }
                ?: return ParametersFromCmLoadingResult.Failure(
                    ParametersFromCmLoadingResult.Failure.ParamParsing(
                        2,
                        tmpCurMaSup
                    )
                )
        // The checks run in this fixed order, so when several required parameters are bad, only
        // the first one is reported. If both 2 and 31 are missing, the failure names 2.
        val tmpIshSup = allParams.getParameter(31)
        val ishSup = tmpIshSup?.takeIf { it.value is Float }
                ?: return ParametersFromCmLoadingResult.Failure(
                    ParametersFromCmLoadingResult.Failure.ParamParsing(
                        31,
                        tmpIshSup
                    )
                )
        val tmpSpeedSup = allParams.getParameter(29)
        val speedSup = tmpSpeedSup?.takeIf { it.value is Float }
                ?: return ParametersFromCmLoadingResult.Failure(
                    ParametersFromCmLoadingResult.Failure.ParamParsing(
                        29,
                        tmpSpeedSup
                    )
                )
        val tmpFwInternalRev = allParams.getParameter(30)
        val fwInternalRev = tmpFwInternalRev?.takeIf { it.value is Float }
                ?: return ParametersFromCmLoadingResult.Failure(
                    ParametersFromCmLoadingResult.Failure.ParamParsing(
                        30,
                        tmpFwInternalRev
                    )
                )
        val tmpCustomerId = allParams.getParameter(10)
        // Unlike the Float checks around it, 10 must hold an Int, and a Float value fails here
        // even when it is a whole number.
        val customerId = tmpCustomerId?.takeIf { it.value is Int }
                ?: return ParametersFromCmLoadingResult.Failure(
                    ParametersFromCmLoadingResult.Failure.ParamParsing(
                        10,
                        tmpCustomerId
                    )
                )
        val tmpCustomerRev = allParams.getParameter(11)
        val customerRev = tmpCustomerRev?.takeIf { it.value is Float }
                ?: return ParametersFromCmLoadingResult.Failure(
                    ParametersFromCmLoadingResult.Failure.ParamParsing(
                        11,
                        tmpCustomerRev
                    )
                )
        val tmpScooterOrClassic = allParams.getParameter(34)
        // 34 must be a Boolean, and 33 below must be an Int.
        val scooterOrClassic = tmpScooterOrClassic?.takeIf { it.value is Boolean }
                ?: return ParametersFromCmLoadingResult.Failure(
                    ParametersFromCmLoadingResult.Failure.ParamParsing(
                        34,
                        tmpScooterOrClassic
                    )
                )
        val tmpWheelSize = allParams.getParameter(33)
        val wheelSize = tmpWheelSize?.takeIf { it.value is Int }
                ?: return ParametersFromCmLoadingResult.Failure(
                    ParametersFromCmLoadingResult.Failure.ParamParsing(
                        33,
                        tmpWheelSize
                    )
                )
        val tmpBatteryValue = allParams.getParameter(4)
        val batteryValue = tmpBatteryValue?.takeIf { it.value is Float }
                ?: return ParametersFromCmLoadingResult.Failure(
                    ParametersFromCmLoadingResult.Failure.ParamParsing(
                        4,
                        tmpBatteryValue
                    )
                )
        // Each assistance level is parsed from the same full list by its own identifier, in order
        // from ONE to FOUR, so the first failing level ends the method.
        val assistanceLevel1 = AssistanceLevelParameters.parseFrom(
            allParams,
            AssistanceLevelIdentifier.ONE
        ).let {
            // When getOrNull is null, the left value is returned as-is as this method's result, so
            // its type must already be ParametersFromCmLoadingResult. The !! assumes that a result
            // with no success value always has a left value.
            it.getOrNull()
                ?: return it.leftOrNull()!!
        }
        val assistanceLevel2 = AssistanceLevelParameters.parseFrom(
            allParams,
            AssistanceLevelIdentifier.TWO
        ).let {
            it.getOrNull()
                ?: return it.leftOrNull()!!
        }
        val assistanceLevel3 = AssistanceLevelParameters.parseFrom(
            allParams,
            AssistanceLevelIdentifier.THREE
        ).let {
            it.getOrNull()
                ?: return it.leftOrNull()!!
        }
        val assistanceLevel4 = AssistanceLevelParameters.parseFrom(
            allParams,
            AssistanceLevelIdentifier.FOUR
        ).let {
            it.getOrNull()
                ?: return it.leftOrNull()!!
        }
        // Every check and level parse has passed at this point. The UiParams object built here is
        // passed through doubleValidatedCopy with the given strings, and the copy that call
        // returns is what gets stored. allParams keeps every parameter, whether required or not.
        return ParametersFromCmLoadingResult.Content(
            ParametersFromCm(
                ParametersFromCm.UiParams(
                    initialParam2 = curMaSup as UiParameter.FromCm<Float>,
                    initialParam31 = ishSup as UiParameter.FromCm<Float>,
                    initialParam29 = speedSup as UiParameter.FromCm<Float>,
                    initialParam30 = fwInternalRev as UiParameter.FromCm<Float>,
                    initialParam10 = customerId as UiParameter.FromCm<Int>,
                    initialParam11 = customerRev as UiParameter.FromCm<Float>,
                    initialParam34 = scooterOrClassic as UiParameter.FromCm<Boolean>,
                    initialParam33 = wheelSize as UiParameter.FromCm<Int>,
                    initialParam4 = batteryValue as UiParameter.FromCm<Float>,
                    assistanceLevel1Parameters = assistanceLevel1,
                    assistanceLevel2Parameters = assistanceLevel2,
                    assistanceLevel3Parameters = assistanceLevel3,
                    assistanceLevel4Parameters = assistanceLevel4,
                ).doubleValidatedCopy(strings),
                allParams = allParams
            )
        )
    }

    /**
     * Needs the same nine parameters as getParams, in the same order, but no assistance levels, no
     * manufacturer list and no user level. readFwParams is non-null here, unlike in getParams.
     */
    fun getRuntimeParams(
        cm: CmPlm,
        readFwParams: List<ReadParameter<Any>>,
        parametersFile: ParametersFile
    ): ParametersFromRuntimeLoadingResult {
        val allParams = mutableListOf<UiParameter.FromRuntime<Any>>()
        // Every read parameter becomes one FromRuntime entry, in input order. The last argument to
        // InputParameter.from is passed positionally as null.
        readFwParams.map { readFwParam ->
            val inputParameter = InputParameter.from(
                cm = cm,
                parametersFile = parametersFile,
                readParam = readFwParam,
                null,
            )
            allParams.add(UiParameter.FromRuntime(inputParameter))
        }
        // Each required parameter must exist and hold a value of the expected type
        val tmpCurMaSup = allParams.getParameter(2)
        // Same check as in getParams, but failures are wrapped in
        // ParametersFromRuntimeLoadingResult. An empty readFwParams fails right here, with id 2
        // and a null parameter.
        val curMaSup = tmpCurMaSup?.takeIf { it.value is Float }
                ?: return ParametersFromRuntimeLoadingResult.Failure(
                    ParametersFromRuntimeLoadingResult.Failure.ParamParsing(
                        2,
                        tmpCurMaSup
                    )
                )
        val tmpIshSup = allParams.getParameter(31)
        val ishSup = tmpIshSup?.takeIf { it.value is Float }
                ?: return ParametersFromRuntimeLoadingResult.Failure(
                    ParametersFromRuntimeLoadingResult.Failure.ParamParsing(
                        31,
                        tmpIshSup
                    )
                )
        val tmpSpeedSup = allParams.getParameter(29)
        val speedSup = tmpSpeedSup?.takeIf { it.value is Float }
                ?: return ParametersFromRuntimeLoadingResult.Failure(
                    ParametersFromRuntimeLoadingResult.Failure.ParamParsing(
                        29,
                        tmpSpeedSup
                    )
                )
        val tmpFwInternalRev = allParams.getParameter(30)
        val fwInternalRev = tmpFwInternalRev?.takeIf { it.value is Float }
                ?: return ParametersFromRuntimeLoadingResult.Failure(
                    ParametersFromRuntimeLoadingResult.Failure.ParamParsing(
                        30,
                        tmpFwInternalRev
                    )
                )
        val tmpCustomerId = allParams.getParameter(10)
        val customerId = tmpCustomerId?.takeIf { it.value is Int }
                ?: return ParametersFromRuntimeLoadingResult.Failure(
                    ParametersFromRuntimeLoadingResult.Failure.ParamParsing(
                        10,
                        tmpCustomerId
                    )
                )
        val tmpCustomerRev = allParams.getParameter(11)
        val customerRev = tmpCustomerRev?.takeIf { it.value is Float }
                ?: return ParametersFromRuntimeLoadingResult.Failure(
                    ParametersFromRuntimeLoadingResult.Failure.ParamParsing(
                        11,
                        tmpCustomerRev
                    )
                )
        val tmpScooterOrClassic = allParams.getParameter(34)
        val scooterOrClassic = tmpScooterOrClassic?.takeIf { it.value is Boolean }
                ?: return ParametersFromRuntimeLoadingResult.Failure(
                    ParametersFromRuntimeLoadingResult.Failure.ParamParsing(
                        34,
                        tmpScooterOrClassic
                    )
                )
        val tmpWheelSize = allParams.getParameter(33)
        val wheelSize = tmpWheelSize?.takeIf { it.value is Int }
                ?: return ParametersFromRuntimeLoadingResult.Failure(
                    ParametersFromRuntimeLoadingResult.Failure.ParamParsing(
                        33,
                        tmpWheelSize
                    )
                )
        val tmpBatteryValue = allParams.getParameter(4)
        val batteryValue = tmpBatteryValue?.takeIf { it.value is Float }
                ?: return ParametersFromRuntimeLoadingResult.Failure(
                    ParametersFromRuntimeLoadingResult.Failure.ParamParsing(
                        4,
                        tmpBatteryValue
                    )
                )
        // Unlike the CM path, the UiParams are stored as built, without doubleValidatedCopy, and
        // there are no assistance-level fields. The casts below rely on the takeIf checks above in
        // the same way.
        return ParametersFromRuntimeLoadingResult.Content(
            ParametersFromRuntime(
                ParametersFromRuntime.UiParams(
                    initialParam2 = curMaSup as UiParameter.FromRuntime<Float>,
                    initialParam31 = ishSup as UiParameter.FromRuntime<Float>,
                    initialParam29 = speedSup as UiParameter.FromRuntime<Float>,
                    initialParam30 = fwInternalRev as UiParameter.FromRuntime<Float>,
                    initialParam10 = customerId as UiParameter.FromRuntime<Int>,
                    initialParam11 = customerRev as UiParameter.FromRuntime<Float>,
                    initialParam34 = scooterOrClassic as UiParameter.FromRuntime<Boolean>,
                    initialParam33 = wheelSize as UiParameter.FromRuntime<Int>,
                    initialParam4 = batteryValue as UiParameter.FromRuntime<Float>,
                ),
                allParams = allParams
            )
        )
    }
}
