/*
 * Converts AppVersionRequest to and from a two-key JSON object. fromJson accepts the keys in any
 * order, stores them in nullable locals and ignores unknown keys. It constructs the request once
 * the object ends, and toJson always writes type before code.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class AppVersionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AppVersionRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "code"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
        "code")

    
    /**
     * The capacity 39 equals 21 prefix characters, 17 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AppVersionRequest").append(')')
    }

    
    /**
     * Both keys are required. A JSON null for either one throws unexpectedNull as soon as it is
     * read, a missing key throws missingProperty after endObject, and a duplicate key keeps the
     * last value.
     */
    override fun fromJson(reader: JsonReader): AppVersionRequest {
        var type: String? = null
        var code: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type",
                    reader)
                1 -> code = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                    "code", reader)
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so the name and then its
                    // value are both skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AppVersionRequest(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader)
        )
    }

    
    override fun toJson(writer: JsonWriter, value_: AppVersionRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("code")
        longAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
