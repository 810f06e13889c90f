/*
 * Converts ParametersExtra values to and from JSON objects with the fields keys, access and label,
 * handing each field to a nested adapter taken from the Moshi instance passed in. Reading accepts
 * the fields in any order and skips unknown names. It collects values into nullable locals and
 * builds the object only after the closing brace, once all three fields are present. Writing
 * always emits the three fields in a fixed order.
 */
package com.renlevik.diagnostiscs.fwparams

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ParametersExtraJsonAdapter(moshi: Moshi) : JsonAdapter<ParametersExtra>() {
    /**
     * The position of each name here is the number selectName returns in fromJson, so reordering
     * these strings means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("keys", "access", "label")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                setOf(), "keys")

    private val accessAdapter: JsonAdapter<ParametersExtra.Access> =
        moshi.adapter(ParametersExtra.Access::class.java, setOf(), "access")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            setOf(), "label")

    override fun toString(): String {
        val builder= StringBuilder(0 + 37)
        builder.append("GeneratedJsonAdapter(").append("ParametersExtra").append(')')
        return builder.toString()
    }

    override fun fromJson(reader: JsonReader): ParametersExtra {
        var keys: List<String>? = null
        var access: ParametersExtra.Access? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any known field throws at once rather than leaving the field
                // unset. A repeated name simply overwrites the earlier value.
                0 -> keys = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("keys", "keys", reader)
                1 -> access = accessAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("access", "access", reader)
                2 -> label = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("label", "label", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value in the stream, so skipValue consumes it
                    // before the next name is read.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field absent from the object is reported here, after endObject, with the property name
        // in the error.
        return ParametersExtra(
                keys = keys ?:
                    throw Util.missingProperty("keys", "keys", reader),
                access = access ?:
                    throw Util.missingProperty("access", "access", reader),
                label = label ?:
                    throw Util.missingProperty("label", "label", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ParametersExtra?) {
        // Null input is rejected outright; callers that need to write null must wrap this adapter
        // with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keys")
        listOfStringAdapter.toJson(writer, value_.keys)
        writer.name("access")
        accessAdapter.toJson(writer, value_.access)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }

}
