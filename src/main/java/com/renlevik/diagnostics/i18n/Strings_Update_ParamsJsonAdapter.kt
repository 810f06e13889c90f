/*
 * Converts Strings.Update.Params to and from a JSON object of twelve string fields using Moshi's
 * streaming reader and writer, with one shared String adapter for every field. fromJson matches
 * each key against the options table by index and keeps the value in a local. It builds Params
 * only after the object closes and every field has been seen. toJson writes the twelve names in a
 * fixed order. A null value or an absent key ends reading with an exception rather than a partial
 * object, and unknown keys are skipped.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only to look up the String adapter at construction, and no mutable
 * state is kept between calls.
 */
class Strings_Update_ParamsJsonAdapter(moshi: Moshi) : JsonAdapter<Strings.Update.Params>() {
    /**
     * A name's position in this list is the index selectName returns, so the when branches in
     * fromJson depend on this exact order; inserting a name before "updateAction" would move it
     * off index 8 and route its value into the wrong local.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "subtitle", "loadFailureTitle", "loadFailureRetryAction",
            "loadFailureReasonCmParsing", "loadFailureReasonManufacturerParamsParsing",
            "loadFailureReasonParamParsing", "loadFailureReasonCommunication", "updateAction",
            "updateActionFailureTitle", "updateActionFailureEditAction",
            "updateActionFailedReasonInvalidFields")

    /**
     * One adapter is reused for all twelve fields; the "title" argument names a field for the
     * lookup and does not limit which keys the adapter reads.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

    /**
     * The capacity is the exact length of the result: 21 characters for the prefix, 21 for the
     * type name and 1 for the closing parenthesis, which gives 43.
     */
    override fun toString(): String = buildString(capacity = 43) {
        append("GeneratedJsonAdapter(").append("Strings.Update.Params").append(')')
    }

    override fun fromJson(reader: JsonReader): Strings.Update.Params {
        // Every local starts as null, so after the loop a null means the key never appeared; a
        // JSON null can't be stored here because each branch below rejects it.
        var title: String? = null
        var subtitle: String? = null
        var loadFailureTitle: String? = null
        var loadFailureRetryAction: String? = null
        var loadFailureReasonCmParsing: String? = null
        var loadFailureReasonManufacturerParamsParsing: String? = null
        var loadFailureReasonParamParsing: String? = null
        var loadFailureReasonCommunication: String? = null
        var updateAction: String? = null
        var updateActionFailureTitle: String? = null
        var updateActionFailureEditAction: String? = null
        var updateActionFailedReasonInvalidFields: String? = null
        reader.beginObject()
        // Keys may arrive in any order, and when a key repeats, the later value overwrites the
        // earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // -1 means the name is not in options; both the name and its whole value,
                    // including any nested object or array, must be skipped so the reader lands on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a known key fails here at once, with the field name and reader
                // path, instead of waiting for the missing-property check.
                0 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> subtitle = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("subtitle", "subtitle", reader)
                2 -> loadFailureTitle = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loadFailureTitle", "loadFailureTitle", reader)
                // Indices 3 to 11 follow the same pattern, each writing only its own local.
                3 -> loadFailureRetryAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadFailureRetryAction", "loadFailureRetryAction", reader)
                4 -> loadFailureReasonCmParsing = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadFailureReasonCmParsing", "loadFailureReasonCmParsing", reader)
                5 -> loadFailureReasonManufacturerParamsParsing = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadFailureReasonManufacturerParamsParsing", "loadFailureReasonManufacturerParamsParsing", reader)
                6 -> loadFailureReasonParamParsing = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadFailureReasonParamParsing", "loadFailureReasonParamParsing", reader)
                7 -> loadFailureReasonCommunication = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadFailureReasonCommunication", "loadFailureReasonCommunication", reader)
                8 -> updateAction = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateAction", "updateAction", reader)
                9 -> updateActionFailureTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateActionFailureTitle", "updateActionFailureTitle", reader)
                10 -> updateActionFailureEditAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateActionFailureEditAction", "updateActionFailureEditAction", reader)
                11 -> updateActionFailedReasonInvalidFields = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateActionFailedReasonInvalidFields", "updateActionFailedReasonInvalidFields", reader)
            }
        }
        // The closing brace is consumed before the required-field checks, so an object that is
        // well formed but lacks keys still fails, after reading ends.
        reader.endObject()
        // Absent keys are checked in argument order, so if both title and subtitle are missing,
        // the exception names title.
        return Strings.Update.Params(title ?: throw Util.missingProperty("title", "title", reader),
                subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
                loadFailureTitle ?: throw Util.missingProperty("loadFailureTitle", "loadFailureTitle", reader),
                loadFailureRetryAction ?: throw Util.missingProperty("loadFailureRetryAction", "loadFailureRetryAction", reader),
                loadFailureReasonCmParsing ?: throw Util.missingProperty("loadFailureReasonCmParsing", "loadFailureReasonCmParsing", reader),
                loadFailureReasonManufacturerParamsParsing ?: throw Util.missingProperty("loadFailureReasonManufacturerParamsParsing",
                        "loadFailureReasonManufacturerParamsParsing", reader),
                loadFailureReasonParamParsing ?: throw Util.missingProperty("loadFailureReasonParamParsing",
                        "loadFailureReasonParamParsing", reader),
                loadFailureReasonCommunication ?: throw Util.missingProperty("loadFailureReasonCommunication",
                        "loadFailureReasonCommunication", reader),
                updateAction ?: throw Util.missingProperty("updateAction", "updateAction", reader),
                updateActionFailureTitle ?: throw Util.missingProperty("updateActionFailureTitle", "updateActionFailureTitle", reader),
                updateActionFailureEditAction ?: throw Util.missingProperty("updateActionFailureEditAction",
                        "updateActionFailureEditAction", reader),
                updateActionFailedReasonInvalidFields ?: throw Util.missingProperty("updateActionFailedReasonInvalidFields", "updateActionFailedReasonInvalidFields", reader))
    }

    /**
     * Keys are written in options order whatever the field order of Params, and all twelve are
     * always written, so the output satisfies fromJson's required-key checks.
     */
    override fun toJson(writer: JsonWriter, value_: Strings.Update.Params?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Each name call must come right before its value, because JsonWriter pairs a pending
            // name with the next value written.
            writer.beginObject()
            writer.name("title")
            stringAdapter.toJson(writer, value_.title)
            writer.name("subtitle")
            stringAdapter.toJson(writer, value_.subtitle)
            writer.name("loadFailureTitle")
            stringAdapter.toJson(writer, value_.loadFailureTitle)
            writer.name("loadFailureRetryAction")
            stringAdapter.toJson(writer, value_.loadFailureRetryAction)
            writer.name("loadFailureReasonCmParsing")
            stringAdapter.toJson(writer, value_.loadFailureReasonCmParsing)
            writer.name("loadFailureReasonManufacturerParamsParsing")
            stringAdapter.toJson(writer, value_.loadFailureReasonManufacturerParamsParsing)
            writer.name("loadFailureReasonParamParsing")
            stringAdapter.toJson(writer, value_.loadFailureReasonParamParsing)
            writer.name("loadFailureReasonCommunication")
            stringAdapter.toJson(writer, value_.loadFailureReasonCommunication)
            writer.name("updateAction")
            stringAdapter.toJson(writer, value_.updateAction)
            writer.name("updateActionFailureTitle")
            stringAdapter.toJson(writer, value_.updateActionFailureTitle)
            writer.name("updateActionFailureEditAction")
            stringAdapter.toJson(writer, value_.updateActionFailureEditAction)
            writer.name("updateActionFailedReasonInvalidFields")
            stringAdapter.toJson(writer, value_.updateActionFailedReasonInvalidFields)
            // Closing the object here completes the write, and nothing else is emitted after it.
            writer.endObject()
        }
    }
}
