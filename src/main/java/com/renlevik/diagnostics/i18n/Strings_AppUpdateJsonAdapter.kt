/*
 * Converts Strings.AppUpdate to and from a JSON object whose eight members are all required
 * strings. Reading keeps each recognised member in a nullable local, chosen by its position in the
 * options table, and skips unknown members. It builds the object only after the closing brace, so
 * members may come in any order. Writing emits the same eight names in a fixed order through one
 * shared String adapter. A null value is rejected on write unless the adapter is wrapped with
 * nullSafe().
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Strings_AppUpdateJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Strings.AppUpdate>() {
    /**
     * The position of each name here is the index selectName returns, and it must match the
     * numbered branches in fromJson: appVersionLabel is 0 and updateAvailableAction is 7.
     * Inserting a name in the middle would shift every later branch onto the wrong member.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appVersionLabel",
        "deprecatedVersionDialogTitle", "deprecatedVersionDialogContentTitle",
        "deprecatedVersionDialogContentDescription",
        "deprecatedVersionDialogContentActionClose",
        "deprecatedVersionDialogContentActionUpdate", "updateAvailableLabel",
        "updateAvailableAction")

    /**
     * A single String adapter serves all eight members, for both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "appVersionLabel")

    /**
     * Capacity 39 is the exact length of the result: 21 characters of prefix, 17 of the type name
     * and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("Strings.AppUpdate").append(')')
        }

    /**
     * Each local starts as null, so after the loop a null means the member never appeared. A
     * member that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): Strings.AppUpdate {
        var appVersionLabel: String? = null
        var deprecatedVersionDialogTitle: String? = null
        var deprecatedVersionDialogContentTitle: String? = null
        var deprecatedVersionDialogContentDescription: String? = null
        var deprecatedVersionDialogContentActionClose: String? = null
        var deprecatedVersionDialogContentActionUpdate: String? = null
        var updateAvailableLabel: String? = null
        var updateAvailableAction: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here through unexpectedNull. This is a
                // separate failure from a member that is absent, which is reported later through
                // missingProperty.
                0 -> appVersionLabel = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("appVersionLabel", "appVersionLabel", reader)
                1 -> deprecatedVersionDialogTitle =
                    stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("deprecatedVersionDialogTitle",
                                "deprecatedVersionDialogTitle", reader)
                2 -> deprecatedVersionDialogContentTitle =
                    stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("deprecatedVersionDialogContentTitle",
                                "deprecatedVersionDialogContentTitle", reader)
                3 -> deprecatedVersionDialogContentDescription =
                    stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("deprecatedVersionDialogContentDescription",
                                "deprecatedVersionDialogContentDescription", reader)
                4 -> deprecatedVersionDialogContentActionClose =
                    stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("deprecatedVersionDialogContentActionClose",
                                "deprecatedVersionDialogContentActionClose", reader)
                5 -> deprecatedVersionDialogContentActionUpdate =
                    stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("deprecatedVersionDialogContentActionUpdate",
                                "deprecatedVersionDialogContentActionUpdate", reader)
                6 -> updateAvailableLabel =
                    stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("updateAvailableLabel", "updateAvailableLabel",
                                reader)
                7 -> updateAvailableAction =
                    stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("updateAvailableAction", "updateAvailableAction",
                                reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value in the stream, so skipValue consumes it
                    // too, including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        // Presence checks run only after endObject. A document missing, for example,
        // updateAvailableAction therefore fails only after the whole object has been consumed.
        reader.endObject()
        return Strings.AppUpdate(
            appVersionLabel = appVersionLabel ?: throw
                    Util.missingProperty("appVersionLabel", "appVersionLabel", reader),
            deprecatedVersionDialogTitle = deprecatedVersionDialogTitle ?: throw
                    Util.missingProperty("deprecatedVersionDialogTitle",
                        "deprecatedVersionDialogTitle", reader),
            deprecatedVersionDialogContentTitle =
                deprecatedVersionDialogContentTitle ?:
                    throw
                    Util.missingProperty("deprecatedVersionDialogContentTitle",
                        "deprecatedVersionDialogContentTitle", reader),
            deprecatedVersionDialogContentDescription =
                deprecatedVersionDialogContentDescription ?:
                    throw
                    Util.missingProperty("deprecatedVersionDialogContentDescription",
                        "deprecatedVersionDialogContentDescription", reader),
            deprecatedVersionDialogContentActionClose =
                deprecatedVersionDialogContentActionClose ?:
                    throw
                    Util.missingProperty("deprecatedVersionDialogContentActionClose",
                        "deprecatedVersionDialogContentActionClose", reader),
            deprecatedVersionDialogContentActionUpdate =
                deprecatedVersionDialogContentActionUpdate ?:
                    throw
                    Util.missingProperty("deprecatedVersionDialogContentActionUpdate",
                        "deprecatedVersionDialogContentActionUpdate", reader),
            updateAvailableLabel = updateAvailableLabel ?: throw
                    Util.missingProperty("updateAvailableLabel", "updateAvailableLabel", reader),
            updateAvailableAction = updateAvailableAction ?: throw
                    Util.missingProperty("updateAvailableAction", "updateAvailableAction", reader)
        )
    }

    /**
     * The parameter is nullable only to fit the JsonAdapter signature. A null value fails before
     * beginObject, so nothing is written for it.
     */
    override fun toJson(writer: JsonWriter, value_: Strings.AppUpdate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Members go out in this fixed order whatever order they were read in. Members skipped as
        // unknown in fromJson are not reproduced.
        writer.beginObject()
        writer.name("appVersionLabel")
        stringAdapter.toJson(writer, value_.appVersionLabel)
        writer.name("deprecatedVersionDialogTitle")
        stringAdapter.toJson(writer, value_.deprecatedVersionDialogTitle)
        writer.name("deprecatedVersionDialogContentTitle")
        stringAdapter.toJson(writer, value_.deprecatedVersionDialogContentTitle)
        writer.name("deprecatedVersionDialogContentDescription")
        stringAdapter.toJson(writer, value_.deprecatedVersionDialogContentDescription)
        writer.name("deprecatedVersionDialogContentActionClose")
        stringAdapter.toJson(writer, value_.deprecatedVersionDialogContentActionClose)
        writer.name("deprecatedVersionDialogContentActionUpdate")
        stringAdapter.toJson(writer, value_.deprecatedVersionDialogContentActionUpdate)
        writer.name("updateAvailableLabel")
        stringAdapter.toJson(writer, value_.updateAvailableLabel)
        writer.name("updateAvailableAction")
        stringAdapter.toJson(writer, value_.updateAvailableAction)
        writer.endObject()
    }
}
