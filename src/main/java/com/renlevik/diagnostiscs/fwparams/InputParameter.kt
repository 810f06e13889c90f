/*
 * Builds firmware-parameter entries that pair a value with an access level and a label id taken
 * from a ParametersFile. FromCm keeps the ParsedParameter it came from and turns values back into
 * write or fw-params form through it. FromRuntime holds only a ReadParameter's value and has no
 * default label or cmParam. Both factories derive AccessLevel the same way, by comparing the user
 * level with the file's read and write thresholds, where a smaller user level grants more.
 */
package com.renlevik.diagnostiscs.fwparams

import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.ReadParameter
import com.renlevik.diagnostics.communication.wdprotocol.srvs.fwparams.data.WriteParameter
import com.renlevik.diagnostics.data.repository.model.CmModel
import com.renlevik.diagnostiscs.fwparams.data.CmPlm

sealed class InputParameter<T>(
    val id: Int,
    val accessLevel: AccessLevel,
    val value: T,
    val currentValue: T?,
    val labelId: String?,
    open val defaultLabel: String?,
    open val cmParam: ParsedParameter<T>?,
) {


    class FromRuntime<T> internal constructor(
        id: Int,
        accessLevel: AccessLevel,
        value: T,
        currentValue: T?,
        labelId: String?,
        defaultLabel: String?,
    ) : InputParameter<T>(id, accessLevel, value, currentValue, labelId, defaultLabel, null)

    class FromCm<T> internal constructor(
        id: Int,
        accessLevel: AccessLevel,
        value: T,
        currentValue: T?,
        labelId: String?,
        override val defaultLabel: String,
        override val cmParam: ParsedParameter<T>,
    ) : InputParameter<T>(id, accessLevel, value, currentValue, labelId, defaultLabel, cmParam) {
        fun asFwParamsParameter(withValue: T) = cmParam.asFwParamsParameter(withValue)
        fun asWriteParameter(withValue: T) = cmParam.asWriteParameter(withValue)
        /**
         * Uses the value chosen in from, which may be the manufacturer model value rather than
         * cmParam's own.
         */
        fun asWriteParameter() = cmParam.asWriteParameter(value)
    }

    companion object {
        fun <T> from(
            cm: CmModel,
            cmParam: ParsedParameter<T>,
            manufacturerModelParam: ParsedParameter<T>? = null,
            parametersFile: ParametersFile,
            readParam: ReadParameter<T>? = null,
            userLevel: Int,
        ): FromCm<T> {
            val parametersFileAccess = parametersFile.getAccess(cm.cm, cmParam.id)
            // The read check runs first, so a user level above read gives NONE even when it is
            // also at or below write. Example with read 3 and write 1: level 0 or 1 gives EDIT, 2
            // gives READ and 4 gives NONE.
            val accessLevel =
                when {
                    userLevel > parametersFileAccess.read -> AccessLevel.NONE //non ho acesso neanche in lettura
                    userLevel <= parametersFileAccess.write -> AccessLevel.EDIT // ho l'accesso sia in lettura che in scrittura
                    else -> AccessLevel.READ //ho solo l'accesso in lettura
                }
            val labelId = parametersFile.getLabelId(cm.cm, cmParam.id)
            // Se non ho accesso in scrittura allora il campo forzatura non deve essere aggiornaot
            // altrimenti va aggiornato con il valore del firmware
            val value =
                when {
                    // A write threshold of 0 keeps the configuration model's value even when a
                    // manufacturer model value is passed.
                    parametersFileAccess.write == 0 -> {
                        cmParam.value
                    }

                    manufacturerModelParam != null -> {
                        manufacturerModelParam.value
                    }

                    else -> {
                        cmParam.value
                    }
                }
            // currentValue is the ReadParameter's value when one is passed and null otherwise, and
            // the parameter's original name becomes the default label.
            return FromCm(
                cmParam.id,
                accessLevel,
                value,
                readParam?.paramValue,
                labelId,
                cmParam.originalParameter.name,
                cmParam,
            )
        }

        fun <T> from(
            cm: CmPlm,
            parametersFile: ParametersFile,
            readParam: ReadParameter<T>,
            userLevel: Int? = null,
        ): FromRuntime<T> {
            val parametersFileAccess = parametersFile.getAccess(cm.codeString, readParam.paramId)
            val accessLevel =
                when {
                    // A null user level gives NONE; otherwise the thresholds are checked in the
                    // same order as in the configuration-model factory.
                    userLevel == null || userLevel > parametersFileAccess.read -> AccessLevel.NONE //non ho acesso neanche in lettura
                    userLevel <= parametersFileAccess.write -> AccessLevel.EDIT // ho l'accesso sia in lettura che in scrittura
                    else -> AccessLevel.READ //ho solo l'accesso in lettura
                }
            val labelId = parametersFile.getLabelId(cm.codeString, readParam.paramId)
            // Value and currentValue are both the read value, because there is no
            // configuration-model entry to take a value from.
            val value = readParam.paramValue
            return FromRuntime(
                readParam.paramId,
                accessLevel,
                value,
                readParam.paramValue,
                labelId,
                null, // there is no label
            )
        }
    }

    sealed class AccessLevel(private val level: Int) : Comparable<AccessLevel> {
        /**
         * The order follows the numeric levels, so NONE < READ < EDIT.
         */
        override operator fun compareTo(other: AccessLevel): Int = level - other.level
        data object NONE : AccessLevel(0)
        data object READ : AccessLevel(1)
        data object EDIT : AccessLevel(2)
    }
}
