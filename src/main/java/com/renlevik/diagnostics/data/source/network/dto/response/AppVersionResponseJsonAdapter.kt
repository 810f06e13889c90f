/*
 * Converts AppVersionResponse to and from a JSON object holding the two booleans isDeprecated and
 * isLatest, through one primitive Boolean adapter. Reading accepts the keys in any order, skips
 * unknown ones, rejects a JSON null value and fails if either key is missing. Writing emits both
 * keys.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [AppVersionResponse].
 */
class AppVersionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AppVersionResponse>() {

    private val options = JsonReader.Options.of("isDeprecated", "isLatest")

    /**
     * The adapter is looked up once for the primitive boolean type and reused for both fields.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isDeprecated")

    override fun fromJson(reader: JsonReader): AppVersionResponse {
        var isDeprecated: Boolean? = null
        var isLatest: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched name gives -1 and is skipped together with its value so the reader
            // moves past it.
            when (reader.selectName(options)) {
                0 -> isDeprecated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeprecated", "isDeprecated", reader)
                1 -> isLatest     = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLatest", "isLatest", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing key throws missingProperty instead of defaulting to false, so
        // {"isLatest":true} fails on isDeprecated.
        return AppVersionResponse(
            isDeprecated = isDeprecated ?: throw Util.missingProperty("isDeprecated", "isDeprecated", reader),
            isLatest     = isLatest     ?: throw Util.missingProperty("isLatest", "isLatest", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AppVersionResponse?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("isDeprecated"); booleanAdapter.toJson(writer, value.isDeprecated)
        writer.name("isLatest");     booleanAdapter.toJson(writer, value.isLatest)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(AppVersionResponse)"
}
