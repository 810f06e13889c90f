/*
 * Converts ParametersExtra.Access to and from a JSON object holding two integer fields, write and
 * read, with one Int adapter serving both. Reading accepts the fields in any order and skips
 * unknown names. It throws on a JSON null or a missing field. Writing emits write and then read.
 */
package com.renlevik.diagnostiscs.fwparams

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ParametersExtra_AccessJsonAdapter(moshi: Moshi) : JsonAdapter<ParametersExtra.Access>() {
    /**
     * Index 0 maps to write and index 1 to read in the when branches of fromJson, so the two must
     * stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("write", "read")

    /**
     * The field name given here only labels errors; the same adapter also reads and writes the
     * read field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(),
            "write")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ParametersExtra.Access").append(')')
    }

    override fun fromJson(reader: JsonReader): ParametersExtra.Access {
        var write: Int? = null
        var read: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> write = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("write", "write", reader)
                1 -> read = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("read", "read", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming the unknown value as well as its name keeps the reader positioned
                    // at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both fields are required; a missing one throws here, naming the field.
        return ParametersExtra.Access(
                write = write ?:
                    throw Util.missingProperty("write", "write", reader),
                read = read ?:
                    throw Util.missingProperty("read", "read", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ParametersExtra.Access?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("write")
        intAdapter.toJson(writer, value_.write)
        writer.name("read")
        intAdapter.toJson(writer, value_.read)
        writer.endObject()
    }

}
