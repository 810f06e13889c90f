/*
 * Converts the battery section of the diagnostics strings between JSON and
 * Strings.Diagnostics.Battery, which holds seven text labels and a map of error descriptions.
 * fromJson reads one object key by key and matches each name against a fixed options table. It
 * keeps each value in a local nullable slot and builds the object only after the whole JSON object
 * has been consumed, so a missing key is reported once the object closes. toJson writes the same
 * eight keys in a fixed order, using the two shared delegate adapters. Both directions reject
 * null, whether it is a JSON null for a field or a null value passed in for writing.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class Strings_Diagnostics_BatteryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Strings.Diagnostics.Battery>() {
    /**
     * selectName returns a name's position in this table, and fromJson maps that position to a
     * field. Reordering this list without reordering the when branches would store values in the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("serialLabel", "voltageLabel",
            "socLabel", "dischargeCycleCountLabel", "minTemperatureLabel", "maxTemperatureLabel",
            "totalEnergyLabel", "errorDescriptions")

    /**
     * One String adapter serves all seven label fields, even though it is requested under the
     * first field's name only.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "serialLabel")

    /**
     * Delegate for errorDescriptions, which is a JSON object whose keys and values are both
     * strings.
     */
    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "errorDescriptions")

    /**
     * A capacity of 49 is the exact length of the result: 21 characters for the prefix, 27 for the
     * type name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("Strings.Diagnostics.Battery").append(')') }

    /**
     * Keys may arrive in any order, and a repeated key overwrites the earlier value. A key given
     * as JSON null fails at once through unexpectedNull rather than waiting until the object ends.
     */
    public override fun fromJson(reader: JsonReader): Strings.Diagnostics.Battery {
        var serialLabel: String? = null
        var voltageLabel: String? = null
        var socLabel: String? = null
        var dischargeCycleCountLabel: String? = null
        var minTemperatureLabel: String? = null
        var maxTemperatureLabel: String? = null
        var totalEnergyLabel: String? = null
        var errorDescriptions: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> serialLabel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("serialLabel", "serialLabel", reader)
                1 -> voltageLabel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("voltageLabel", "voltageLabel", reader)
                2 -> socLabel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("socLabel", "socLabel", reader)
                3 -> dischargeCycleCountLabel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("dischargeCycleCountLabel", "dischargeCycleCountLabel", reader)
                4 -> minTemperatureLabel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("minTemperatureLabel", "minTemperatureLabel", reader)
                5 -> maxTemperatureLabel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("maxTemperatureLabel", "maxTemperatureLabel", reader)
                6 -> totalEnergyLabel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("totalEnergyLabel", "totalEnergyLabel", reader)
                7 -> errorDescriptions = mapOfStringStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("errorDescriptions", "errorDescriptions", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader on the next key, so
                    // extra keys in the input are tolerated and ignored.
                    reader.skipValue()
                }
            }
        }
        // The object is closed before anything is built, so the missing-property checks below run
        // only after every key has been seen.
        reader.endObject()
        // A slot that is still null here means its key never appeared. The first such slot in
        // argument order decides which field the error names. For example, an object that lacks
        // only totalEnergyLabel fails on that field.
        return Strings.Diagnostics.Battery(
            serialLabel = serialLabel ?: throw Util.missingProperty("serialLabel", "serialLabel",
                    reader),
            voltageLabel = voltageLabel ?: throw Util.missingProperty("voltageLabel",
                    "voltageLabel", reader),
            socLabel = socLabel ?: throw Util.missingProperty("socLabel", "socLabel", reader),
            dischargeCycleCountLabel = dischargeCycleCountLabel ?: throw
                    Util.missingProperty("dischargeCycleCountLabel", "dischargeCycleCountLabel",
                    reader),
            minTemperatureLabel = minTemperatureLabel ?: throw
                    Util.missingProperty("minTemperatureLabel", "minTemperatureLabel", reader),
            maxTemperatureLabel = maxTemperatureLabel ?: throw
                    Util.missingProperty("maxTemperatureLabel", "maxTemperatureLabel", reader),
            totalEnergyLabel = totalEnergyLabel ?: throw Util.missingProperty("totalEnergyLabel",
                    "totalEnergyLabel", reader),
            errorDescriptions = errorDescriptions ?: throw Util.missingProperty("errorDescriptions",
                    "errorDescriptions", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Strings.Diagnostics.Battery?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are written, always in this order, so the output reads back through
        // fromJson without a missing-property failure.
        writer.beginObject()
        writer.name("serialLabel")
        stringAdapter.toJson(writer, value_.serialLabel)
        writer.name("voltageLabel")
        stringAdapter.toJson(writer, value_.voltageLabel)
        writer.name("socLabel")
        stringAdapter.toJson(writer, value_.socLabel)
        writer.name("dischargeCycleCountLabel")
        stringAdapter.toJson(writer, value_.dischargeCycleCountLabel)
        writer.name("minTemperatureLabel")
        stringAdapter.toJson(writer, value_.minTemperatureLabel)
        writer.name("maxTemperatureLabel")
        stringAdapter.toJson(writer, value_.maxTemperatureLabel)
        writer.name("totalEnergyLabel")
        stringAdapter.toJson(writer, value_.totalEnergyLabel)
        writer.name("errorDescriptions")
        mapOfStringStringAdapter.toJson(writer, value_.errorDescriptions)
        writer.endObject()
    }
}
