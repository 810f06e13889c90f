/*
 * Describes the payloads of diagnostics analytics events as a sealed hierarchy with one subclass
 * per event kind, plus an indexed Parameter value used inside several of them. Each class is
 * annotated for Moshi codegen, so its JSON adapter is generated at compile time. Nullable
 * properties may be null or absent in JSON, while a missing non-null property makes reading fail.
 */
package com.renlevik.diagnostics.analytics.model

import com.squareup.moshi.JsonClass

sealed class EventData {

    /**
     * Not an EventData subclass; it only pairs an index with a string value inside parameter
     * lists.
     */
    @JsonClass(generateAdapter = true)
    class Parameter(
        val index: Int,
        val value: String
    )

    /**
     * manufacturerParameters may be null here, unlike motorParameters in Replacement and
     * Production.
     */
    @JsonClass(generateAdapter = true)
    class ManufacturerModel(
        val action: Action,
        val manufacturerId: Long,
        val manufacturerName: String,
        val modelId: Long,
        val modelName: String,
        val renlevikKitId: Long,
        val renlevikKitName: String,
        val motorSw: String,
        val motorCm: String,
        val manufacturerParameters: List<Parameter>?,
    ) : EventData() {
        enum class Action { CREATE, EDIT }
    }

    /**
     * Same first eight properties as Production, but motorParameters must be present and the
     * original serial may be null.
     */
    @JsonClass(generateAdapter = true)
    class Replacement(
        val manufacturerId: Long,
        val manufacturerName: String,
        val modelId: Long,
        val modelName: String,
        val renlevikKitId: Long,
        val renlevikKitName: String,
        val motorSw: String?,
        val motorCm: String,
        val motorParameters: List<Parameter>,
        val originalSerialNumber: String?
    ) : EventData()

    /**
     * Only runningFw, the version before the update, may be unknown.
     */
    @JsonClass(generateAdapter = true)
    class Fw(
        val runningFw: String?,
        val newFw: String,
        val deviceType: DeviceType,
        val result: Result
    ) : EventData() {
        enum class Result { SUCCESS, FAILURE }
    }

    /**
     * As in Fw, only currentCm, the value before writing, may be null.
     */
    @JsonClass(generateAdapter = true)
    class Cm(
        val currentCm: String?,
        val writtenCm: String,
        val deviceType: DeviceType,
        val parameters: List<Parameter>?
    ) : EventData()

    /**
     * Either part may be null, so a report can describe the motor only, the battery only, or
     * neither.
     */
    @JsonClass(generateAdapter = true)
    class DiagnosticReport(
        val motor: Motor?,
        val battery: Battery?,
    ) : EventData() {
        /**
         * Every reading is nullable, so unavailable values can be left out.
         */
        @JsonClass(generateAdapter = true)
        class Motor(
            val productCode: String?,
            val serial: String?,
            val swPlm: String?,
            val cmPlm: String?,

            val manufacturerName: String?,
            val modelName: String?,
            val param29: String?,
            val param30: String?,
            val param2: String?,
            val param31: String?,
            val totalCircumference: String?,
            val param4: String?,

            val odometerTotal: Float?,
            val odometerLevel1: Float?,
            val odometerLevel2: Float?,
            val odometerLevel3: Float?,
            val odometerLevel4: Float?,
            val odometerLevelBoost: Float?,

            val maxMotorTemp: Float?,
            val activeErrors: List<String>?,
            val lifetimeErrors: List<String>?,

            val totalEnergyLevel1: Float?,
            val totalEnergyLevel2: Float?,
            val totalEnergyLevel3: Float?,
            val totalEnergyLevel4: Float?,
            val totalEnergyLevelBoost: Float?
        )

        /**
         * All nullable as well. The cycle count and total energy are Long, while voltage and
         * charge state are Int.
         */
        @JsonClass(generateAdapter = true)
        class Battery(
            val productCode: String?,
            val productName: String?,
            val serial: String?,
            val swPlm: String?,
            val cmPlm: String?,
            val activeErrors: List<String>?,

            val voltage: Int?,
            val stateOfCharge: Int?,
            val dischargeCycleCount: Long?,
            val minTemperature: Float?,
            val maxTemperature: Float?,
            val totalEnergy: Long?,
        )
    }


    /**
     * Adds the battery serial, software and CM, each of which may be null.
     */
    @JsonClass(generateAdapter = true)
    class Production(
        val manufacturerId: Long,
        val manufacturerName: String,
        val modelId: Long,
        val modelName: String,
        val renlevikKitId: Long,
        val renlevikKitName: String,
        val motorSw: String?,
        val motorCm: String,
        val motorParameters: List<Parameter>,
        val batterySerialNumber: String?,
        val batterySw: String?,
        val batteryCm: String?
    ) : EventData()
}
