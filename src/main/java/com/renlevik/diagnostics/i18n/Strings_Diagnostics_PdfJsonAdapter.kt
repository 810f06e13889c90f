/*
 * Converts the PDF report section of the diagnostics strings between JSON and
 * Strings.Diagnostics.Pdf, which holds two text labels. fromJson collects both labels in any order
 * and skips unknown keys. It fails if either label is JSON null, or if either is absent once the
 * object ends. toJson writes both keys in a fixed order and refuses a null value.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_Diagnostics_PdfJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Strings.Diagnostics.Pdf>() {
    /**
     * The index of each name here is the branch number used in fromJson: 0 is appVersionLabel and
     * 1 is reportDateLabel.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appVersionLabel",
            "reportDateLabel")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "appVersionLabel")

    /**
     * A capacity of 45 is the exact length of the result: 21 characters for the prefix, 23 for the
     * type name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("Strings.Diagnostics.Pdf").append(')') }

    public override fun fromJson(reader: JsonReader): Strings.Diagnostics.Pdf {
        var appVersionLabel: String? = null
        var reportDateLabel: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appVersionLabel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("appVersionLabel", "appVersionLabel", reader)
                1 -> reportDateLabel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("reportDateLabel", "reportDateLabel", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader on the next key, so
                    // unknown keys are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A label whose key never appeared is still null here and raises a missing-property error,
        // checked in argument order.
        return Strings.Diagnostics.Pdf(
            appVersionLabel = appVersionLabel ?: throw
                    Util.missingProperty("appVersionLabel", "appVersionLabel", reader),
            reportDateLabel = reportDateLabel ?: throw
                    Util.missingProperty("reportDateLabel", "reportDateLabel", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Strings.Diagnostics.Pdf?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written every time, so the output reads back through fromJson.
        writer.beginObject()
        writer.name("appVersionLabel")
        stringAdapter.toJson(writer, value_.appVersionLabel)
        writer.name("reportDateLabel")
        stringAdapter.toJson(writer, value_.reportDateLabel)
        writer.endObject()
    }
}
