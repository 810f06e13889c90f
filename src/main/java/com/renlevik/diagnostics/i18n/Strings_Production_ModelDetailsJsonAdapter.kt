/*
 * Converts Strings.Production.ModelDetails to and from a JSON object of twenty string properties
 * using Moshi. fromJson reads the object once and matches each key against the options table by
 * index. It keeps each value in a nullable local and builds the model only after endObject. As a
 * result, a null value fails at its key, while an absent key fails after the whole object is read.
 * toJson writes the same twenty names in the same order as the table, and both directions share
 * one String adapter taken from the Moshi instance at construction.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class Strings_Production_ModelDetailsJsonAdapter(moshi: Moshi) :
    JsonAdapter<Strings.Production.ModelDetails>() {
    /**
     * Name table for selectName: a name's position here is its branch number in fromJson's when.
     * Inserting, removing or reordering an entry must be mirrored there, or values land in the
     * wrong property; for example "saveAction" sits at position 9 and is handled by branch 9.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "title",
            "modeNewTitle",
            "modeNewSubtitle",
            "modeEditTitle",
            "modeEditSubtitle",
            "basedOnKitSubtitle",
            "cancelAction",
            "archiveAction",
            "unarchiveAction",
            "saveAction",
            "loadFailureTitle",
            "loadFailureRetryAction",
            "loadFailureReasonCmDownload",
            "loadFailureReasonCmParsing",
            "loadFailureReasonManufacturerParamsParsing",
            "loadFailureReasonParamParsing",
            "saveFailureTitle",
            "saveFailureEditAction",
            "saveFailedReasonInvalidFields",
            "saveFailedReasonPersist"
        )

    /**
     * One String adapter serves all twenty properties, because each is a plain String with no
     * qualifier annotations (emptySet()). The "title" argument is a field name handed to the
     * lookup for its messages; it does not limit the adapter to that field.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    /**
     * The capacity 53 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 31
     * for the class name and 1 for the closing parenthesis, so the builder never has to grow.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("Strings.Production.ModelDetails")
        append(')')
    }

    /**
     * Keys may arrive in any order, and keys not in options are ignored. A JSON exception from
     * Util is thrown when a known key holds a JSON null or when any of the twenty keys never
     * appears.
     */
    override fun fromJson(reader: JsonReader): Strings.Production.ModelDetails {
        // Each local stays null until its key is seen. After the loop, null therefore means the
        // key was absent, because a present-but-null value has already thrown inside the loop. If
        // a key repeats, the later value overwrites the earlier one.
        var title: String? = null
        var modeNewTitle: String? = null
        var modeNewSubtitle: String? = null
        var modeEditTitle: String? = null
        var modeEditSubtitle: String? = null
        var basedOnKitSubtitle: String? = null
        var cancelAction: String? = null
        var archiveAction: String? = null
        var unarchiveAction: String? = null
        var saveAction: String? = null
        var loadFailureTitle: String? = null
        var loadFailureRetryAction: String? = null
        var loadFailureReasonCmDownload: String? = null
        var loadFailureReasonCmParsing: String? = null
        var loadFailureReasonManufacturerParamsParsing: String? = null
        var loadFailureReasonParamParsing: String? = null
        var saveFailureTitle: String? = null
        var saveFailureEditAction: String? = null
        var saveFailedReasonInvalidFields: String? = null
        var saveFailedReasonPersist: String? = null
        // The reader must be positioned at the start of an object; otherwise beginObject throws
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when it is not listed; for
            // {"title":"A","x":1} it gives 0 for "title" and then -1 for "x".
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both skips are needed: skipName drops the unknown key, and skipValue
                    // consumes its whole value, nested object or array included, so that the next
                    // hasNext sees the following key.
                    reader.skipValue()
                }
                // A JSON null makes stringAdapter return null. The elvis turns that into an
                // unexpectedNull exception carrying the property name, the JSON key (both "title"
                // here) and the reader's path, so parsing stops at the first null.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                // Branches 1 to 19 repeat branch 0's pattern; only the target local and the names
                // in the error differ.
                1 -> modeNewTitle = stringAdapter.fromJson(reader) ?:
                        throw
                Util.unexpectedNull("modeNewTitle",
                    "modeNewTitle", reader)
                2 -> modeNewSubtitle = stringAdapter.fromJson(reader) ?:
                        throw
                Util.unexpectedNull("modeNewSubtitle",
                    "modeNewSubtitle", reader)
                3 -> modeEditTitle = stringAdapter.fromJson(reader) ?:
                        throw
                Util.unexpectedNull("modeEditTitle",
                    "modeEditTitle", reader)
                4 -> modeEditSubtitle = stringAdapter.fromJson(reader) ?:
                        throw
                Util.unexpectedNull("modeEditSubtitle",
                    "modeEditSubtitle", reader)
                5 -> basedOnKitSubtitle = stringAdapter.fromJson(reader) ?:
                        throw
                Util.unexpectedNull("basedOnKitSubtitle",
                    "basedOnKitSubtitle", reader)
                6 -> cancelAction = stringAdapter.fromJson(reader) ?:
                        throw
                Util.unexpectedNull("cancelAction",
                    "cancelAction", reader)
                7 -> archiveAction = stringAdapter.fromJson(reader) ?:
                        throw
                Util.unexpectedNull("archiveAction",
                    "archiveAction", reader)
                8 -> unarchiveAction = stringAdapter.fromJson(reader) ?:
                        throw
                Util.unexpectedNull("unarchiveAction",
                    "unarchiveAction", reader)
                9 -> saveAction = stringAdapter.fromJson(reader) ?:
                        throw
                Util.unexpectedNull("saveAction",
                    "saveAction", reader)
                10 -> loadFailureTitle = stringAdapter.fromJson(reader) ?:
                        throw
                Util.unexpectedNull("loadFailureTitle", "loadFailureTitle",
                    reader)
                11 -> loadFailureRetryAction = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("loadFailureRetryAction",
                    "loadFailureRetryAction", reader)
                12 -> loadFailureReasonCmDownload =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loadFailureReasonCmDownload",
                            "loadFailureReasonCmDownload", reader)
                13 -> loadFailureReasonCmParsing = stringAdapter.fromJson(reader)
                    ?: throw
                Util.unexpectedNull("loadFailureReasonCmParsing",
                    "loadFailureReasonCmParsing", reader)
                14 -> loadFailureReasonManufacturerParamsParsing =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("loadFailureReasonManufacturerParamsParsing",
                    "loadFailureReasonManufacturerParamsParsing", reader)
                15 -> loadFailureReasonParamParsing = stringAdapter.fromJson(reader)
                    ?: throw
                Util.unexpectedNull("loadFailureReasonParamParsing",
                    "loadFailureReasonParamParsing", reader)
                16 -> saveFailureTitle = stringAdapter.fromJson(reader)
                    ?: throw
                Util.unexpectedNull("saveFailureTitle",
                    "saveFailureTitle", reader)
                17 -> saveFailureEditAction = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("saveFailureEditAction",
                    "saveFailureEditAction", reader)
                18 -> saveFailedReasonInvalidFields =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("saveFailedReasonInvalidFields",
                            "saveFailedReasonInvalidFields", reader)
                19 -> saveFailedReasonPersist = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("saveFailedReasonPersist",
                        "saveFailedReasonPersist", reader)
            }
        }
        // endObject consumes the closing brace and leaves the reader just past this object.
        // Because it runs before the required-key checks, a missing key is reported only after the
        // whole object has been read.
        reader.endObject()
        // Required keys are checked in constructor argument order, so when several are missing the
        // exception names the first one in this list. For example, if only "title" is supplied,
        // the error names "modeNewTitle".
        return Strings.Production.ModelDetails(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            modeNewTitle = modeNewTitle ?: throw Util.missingProperty("modeNewTitle",
                "modeNewTitle", reader),
            modeNewSubtitle = modeNewSubtitle ?: throw
            Util.missingProperty("modeNewSubtitle",
                "modeNewSubtitle", reader),
            modeEditTitle = modeEditTitle ?: throw Util.missingProperty("modeEditTitle",
                "modeEditTitle", reader),
            modeEditSubtitle = modeEditSubtitle ?: throw
            Util.missingProperty("modeEditSubtitle",
                "modeEditSubtitle", reader),
            basedOnKitSubtitle = basedOnKitSubtitle ?: throw
            Util.missingProperty("basedOnKitSubtitle",
                "basedOnKitSubtitle", reader),
            cancelAction = cancelAction ?: throw Util.missingProperty("cancelAction",
                "cancelAction", reader),
            archiveAction = archiveAction ?: throw Util.missingProperty("archiveAction",
                "archiveAction", reader),
            unarchiveAction = unarchiveAction ?: throw Util.missingProperty("unarchiveAction",
                "unarchiveAction", reader),
            saveAction = saveAction ?: throw Util.missingProperty("saveAction",
                "saveAction", reader),
            loadFailureTitle = loadFailureTitle ?: throw
            Util.missingProperty("loadFailureTitle",
                "loadFailureTitle", reader),
            loadFailureRetryAction = loadFailureRetryAction ?: throw
            Util.missingProperty("loadFailureRetryAction", "loadFailureRetryAction", reader),
            loadFailureReasonCmDownload = loadFailureReasonCmDownload
                ?: throw Util.missingProperty("loadFailureReasonCmDownload",
                    "loadFailureReasonCmDownload", reader),
            loadFailureReasonCmParsing = loadFailureReasonCmParsing ?: throw
            Util.missingProperty("loadFailureReasonCmParsing", "loadFailureReasonCmParsing", reader),
            loadFailureReasonManufacturerParamsParsing =
                loadFailureReasonManufacturerParamsParsing
                    ?: throw Util.missingProperty("loadFailureReasonManufacturerParamsParsing",
                        "loadFailureReasonManufacturerParamsParsing", reader),
            loadFailureReasonParamParsing = loadFailureReasonParamParsing ?: throw
            Util.missingProperty("loadFailureReasonParamParsing", "loadFailureReasonParamParsing", reader),
            saveFailureTitle = saveFailureTitle ?: throw Util.missingProperty("saveFailureTitle",
                "saveFailureTitle", reader),
            saveFailureEditAction = saveFailureEditAction ?: throw
            Util.missingProperty("saveFailureEditAction", "saveFailureEditAction", reader),
            saveFailedReasonInvalidFields = saveFailedReasonInvalidFields
                ?: throw Util.missingProperty("saveFailedReasonInvalidFields",
                    "saveFailedReasonInvalidFields", reader),
            saveFailedReasonPersist = saveFailedReasonPersist ?: throw
            Util.missingProperty("saveFailedReasonPersist", "saveFailedReasonPersist", reader)
        )
    }

    /**
     * Writes value_ as one object that always carries all twenty keys, in options order.
     */
    override fun toJson(writer: JsonWriter, value_: Strings.Production.ModelDetails?) {
        // The exception is thrown before beginObject, so nothing reaches the writer on this path.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // The key order here matches options, so output read back by fromJson hits branches 0
        // through 19 in turn, although fromJson does not rely on that order.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("modeNewTitle")
        stringAdapter.toJson(writer, value_.modeNewTitle)
        writer.name("modeNewSubtitle")
        stringAdapter.toJson(writer, value_.modeNewSubtitle)
        writer.name("modeEditTitle")
        stringAdapter.toJson(writer, value_.modeEditTitle)
        writer.name("modeEditSubtitle")
        stringAdapter.toJson(writer, value_.modeEditSubtitle)
        writer.name("basedOnKitSubtitle")
        stringAdapter.toJson(writer, value_.basedOnKitSubtitle)
        writer.name("cancelAction")
        stringAdapter.toJson(writer, value_.cancelAction)
        writer.name("archiveAction")
        stringAdapter.toJson(writer, value_.archiveAction)
        writer.name("unarchiveAction")
        stringAdapter.toJson(writer, value_.unarchiveAction)
        writer.name("saveAction")
        stringAdapter.toJson(writer, value_.saveAction)
        writer.name("loadFailureTitle")
        stringAdapter.toJson(writer, value_.loadFailureTitle)
        writer.name("loadFailureRetryAction")
        stringAdapter.toJson(writer, value_.loadFailureRetryAction)
        writer.name("loadFailureReasonCmDownload")
        stringAdapter.toJson(writer, value_.loadFailureReasonCmDownload)
        writer.name("loadFailureReasonCmParsing")
        stringAdapter.toJson(writer, value_.loadFailureReasonCmParsing)
        writer.name("loadFailureReasonManufacturerParamsParsing")
        stringAdapter.toJson(writer, value_.loadFailureReasonManufacturerParamsParsing)
        writer.name("loadFailureReasonParamParsing")
        stringAdapter.toJson(writer, value_.loadFailureReasonParamParsing)
        writer.name("saveFailureTitle")
        stringAdapter.toJson(writer, value_.saveFailureTitle)
        writer.name("saveFailureEditAction")
        stringAdapter.toJson(writer, value_.saveFailureEditAction)
        writer.name("saveFailedReasonInvalidFields")
        stringAdapter.toJson(writer, value_.saveFailedReasonInvalidFields)
        writer.name("saveFailedReasonPersist")
        stringAdapter.toJson(writer, value_.saveFailedReasonPersist)
        // Closes the object opened above; flushing or closing the writer is left to the caller.
        writer.endObject()
    }
}
