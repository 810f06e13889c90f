/*
 * Reads and writes a Strings.Update.FwUnavailableReason as a JSON object holding three string
 * members: "communicationError", "downloadError" and "notProducedError". One String adapter
 * obtained from Moshi handles every member. fromJson loops over the keys by index, skips unknown
 * names, and requires each of the three to be present and non-null before building the object.
 * toJson emits all three members in declaration order.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class Strings_Update_FwUnavailableReasonJsonAdapter constructor(
    moshi: Moshi,
) : JsonAdapter<Strings.Update.FwUnavailableReason>() {
    /**
     * The index of each name here is the case number matched in fromJson: 0 is communicationError,
     * 1 is downloadError and 2 is notProducedError.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("communicationError",
        "downloadError", "notProducedError")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "communicationError")

    /**
     * 56 = 21 characters of "GeneratedJsonAdapter(" + 34 of the type name + 1 for ')'.
     */
    override fun toString(): String = buildString(56) {
            append("GeneratedJsonAdapter(").append("Strings.Update.FwUnavailableReason").append(')')
        }

    override fun fromJson(reader: JsonReader): Strings.Update.FwUnavailableReason {
        var communicationError: String? = null
        var downloadError: String? = null
        var notProducedError: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key simply replaces the value stored for it earlier.
            when (reader.selectName(options)) {
                // Explicit JSON null throws here immediately; it is not treated as missing.
                0 -> communicationError = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("communicationError", "communicationError",
                        reader)
                1 -> downloadError = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("downloadError", "downloadError", reader)
                2 -> notProducedError = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notProducedError", "notProducedError", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name must be consumed before its value, or the reader would be
                    // positioned wrongly for the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing key throws with the reader's path; for example,
        // {"downloadError":"x","notProducedError":"y"} fails on communicationError first.
        return Strings.Update.FwUnavailableReason(
            communicationError = communicationError ?: throw Util.missingProperty(
                    "communicationError", "communicationError", reader),
            downloadError = downloadError ?: throw Util.missingProperty("downloadError",
                    "downloadError", reader),
            notProducedError = notProducedError ?: throw Util.missingProperty("notProducedError",
                    "notProducedError", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Strings.Update.FwUnavailableReason?) {
        if (value_ == null) {
            // Callers needing null output must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("communicationError")
        stringAdapter.toJson(writer, value_.communicationError)
        writer.name("downloadError")
        stringAdapter.toJson(writer, value_.downloadError)
        writer.name("notProducedError")
        stringAdapter.toJson(writer, value_.notProducedError)
        writer.endObject()
    }
}
