/*
 * Converts a JSON object with string members "communicationFailed" and "download" to and from a
 * Strings.Update.Failed.FailureReason. Moshi supplies the String adapter at construction, and both
 * directions delegate each member to it. fromJson collects values in locals and builds the object
 * only after the whole JSON object is consumed. toJson writes both members in a fixed order.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class Strings_Update_Failed_FailureReasonJsonAdapter constructor(
    moshi: Moshi,
) : JsonAdapter<Strings.Update.Failed.FailureReason>() {
    /**
     * selectName returns the position in this list, so 0 means "communicationFailed" and 1 means
     * "download"; reordering these names would require changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("communicationFailed",
        "download")

    /**
     * Both properties are Strings, so this single adapter serves both members in both directions.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "communicationFailed")

    /**
     * Capacity 57 is the exact output length: 21 for "GeneratedJsonAdapter(", 35 for the type
     * name, 1 for ')'.
     */
    override fun toString(): String = buildString(57) {
            append("GeneratedJsonAdapter(").append("Strings.Update.Failed.FailureReason").append(')')
        }

    override fun fromJson(reader: JsonReader): Strings.Update.Failed.FailureReason {
        var communicationFailed: String? = null
        var download: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // A present but JSON-null value fails here, which is distinct from an absent key,
                // which fails only after the loop.
                0 -> communicationFailed = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("communicationFailed", "communicationFailed",
                        reader)
                1 -> download = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("download",
                        "download", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and the object is not built.
        return Strings.Update.Failed.FailureReason(
            communicationFailed = communicationFailed ?: throw Util.missingProperty(
                    "communicationFailed", "communicationFailed", reader),
            download = download ?: throw Util.missingProperty("download", "download", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Strings.Update.Failed.FailureReason?) {
        if (value_ == null) {
            // Null input is rejected outright rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("communicationFailed")
        stringAdapter.toJson(writer, value_.communicationFailed)
        writer.name("download")
        stringAdapter.toJson(writer, value_.download)
        writer.endObject()
    }
}
