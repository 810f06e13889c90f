/*
 * Lists the known single parameters, each tying a numeric slot to the encoder and parser for its
 * value type, so a value written with encoder is read back with parser for the same slot. The type
 * argument T keeps the three in step at compile time.
 */
package com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters

import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.ParamEncoder
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.ParamParser
import com.renlevik.diagnostics.communication.wdprotocol.srvs.singleParameters.data.Slot

/**
 * The encoder is contravariant and the parser covariant, so an encoder of a supertype or a parser
 * of a subtype of T still fits.
 */
sealed class Parameters<T>(
    val slot: Slot,
    val encoder: ParamEncoder<in T>,
    val parser: ParamParser<out T>
) {
    private constructor(slotId: Long, encoder: ParamEncoder<in T>, parser: ParamParser<out T>) : this(Slot(slotId), encoder, parser)

    object ProductSerial : Parameters<String>(0L, ParamEncoder.Text, ParamParser.Text)
    object ProductCode : Parameters<String>(1L, ParamEncoder.Text, ParamParser.Text)
    object ProductName : Parameters<String>(2L, ParamEncoder.Text, ParamParser.Text)
    object ProductCustom : Parameters<String>(3L, ParamEncoder.Text, ParamParser.Text)
    object ProductionTimestamp : Parameters<Long>(4L, ParamEncoder.Uint32, ParamParser.Uint32)
    object VehicleSerial : Parameters<String>(5L, ParamEncoder.Text, ParamParser.Text)
    object VehicleCode : Parameters<String>(6L, ParamEncoder.Text, ParamParser.Text)
    object VehicleName : Parameters<String>(7L, ParamEncoder.Text, ParamParser.Text)
    object VehicleCustom : Parameters<String>(8L, ParamEncoder.Text, ParamParser.Text)
    object VehicleProductionTimestamp : Parameters<Long>(9L, ParamEncoder.Uint32, ParamParser.Uint32)
    object GenericId : Parameters<Long>(10L, ParamEncoder.Uint32, ParamParser.Uint32)

    /**
     * sealedSubclasses needs kotlin-reflect at run time, and mapNotNull drops any subclass that is
     * not an object.
     */
    companion object {
        // Singleton instances of every sealed subclass
        fun all() = Parameters::class.sealedSubclasses.mapNotNull { it.objectInstance }
    }
}
