/*
 * Converts between JSON objects and BaseSearchResponse for a single payload type T. The payload
 * adapter is looked up in Moshi once, when this adapter is built. Reading walks the object's keys,
 * passes the "data" value to that adapter and skips every other key. A null or absent "data" fails
 * the read, so a built response never holds a null payload.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class BaseSearchResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<BaseSearchResponse<T>>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "data",
    )

    /**
     * Needs exactly one type argument, the payload type; with two it throws
     * IllegalArgumentException whose message ends "but received 2".
     */
    private val dataAdapter: JsonAdapter<T> = run {
        if (types.size != 1) {
            throw IllegalArgumentException(
                buildString {
                    append("TypeVariable mismatch: ")
                    append("Expecting ").append(1).append(" type for ")
                    append("generic type variables [").append("T").append("], ")
                    append("but received ").append(types.size)
                },
            )
        }
        moshi.adapter(types[0], emptySet(), "data")
    }

    /**
     * The 40-character capacity equals the finished text: a 21-character prefix, 18 characters of
     * class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("BaseSearchResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): BaseSearchResponse<T> {
        var data_: T? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An index of -1 is a key that is not in options, so its name and value are skipped; a
            // repeated "data" key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> data_ = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "data_",
                    "data",
                    reader,
                )
            }
        }
        reader.endObject()
        return BaseSearchResponse(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: BaseSearchResponse<T>?) {
        // Rejects null instead of writing a JSON null; nullSafe() is the wrapper that allows null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
