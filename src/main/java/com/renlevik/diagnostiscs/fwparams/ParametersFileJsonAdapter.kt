/*
 * Reads and writes a ParametersFile as a JSON object with one required "parameters" array, handing
 * the array itself to a Moshi list adapter for ParametersExtra that is built once in the
 * constructor. fromJson matches each key against a prebuilt options table, skips unknown keys and
 * fails when "parameters" is missing or null. toJson rejects a null value and writes that single
 * field.
 */
package com.renlevik.diagnostiscs.fwparams

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ParametersFileJsonAdapter(moshi: Moshi) :
    JsonAdapter<ParametersFile>() {

    /**
     * selectName returns an index into this table: 0 means "parameters" and -1 means any key that
     * is not listed.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("parameters")
    private val listOfParametersExtraAdapter: JsonAdapter<List<ParametersExtra>> =
        moshi.adapter(Types.newParameterizedType(
            MutableList::class.java, ParametersExtra::class.java),
            emptySet(), "parameters")

    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("ParametersFile").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ParametersFile {
        var parameters: List<ParametersExtra>? = null
        reader.beginObject()
        while(reader.hasNext()) {
            when(reader.selectName(this.options)) {
                // A JSON null here throws at once instead of counting as missing, and a repeated
                // key keeps the last value read.
                0 -> parameters = this.listOfParametersExtraAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "parameters", "parameters", reader)
                -1 -> {
                    // The unknown key and its whole value are both consumed, so extra fields in
                    // the file do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached with null only when the key never appeared in the object.
        return ParametersFile(parameters = parameters ?: throw Util.missingProperty("parameters",
            "parameters", reader))
    }

    override fun toJson(writer: JsonWriter, value: ParametersFile?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("parameters")
        this.listOfParametersExtraAdapter.toJson(writer, value.parameters)
        writer.endObject()
    }
}
