/*
 * Converts JSON objects to and from Strings.WindowTitle through Moshi, covering twelve required
 * String properties. fromJson reads keys one at a time and matches each against the options table
 * by position. It keeps each value in a nullable local and builds the object only after the
 * closing brace, once every property has been seen. toJson writes the same twelve names in the
 * same order. Both directions share the single String adapter taken from the Moshi instance at
 * construction.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_WindowTitleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Strings.WindowTitle>() {
    /**
     * The position of each name here is the case number in fromJson's when, so reordering names
     * without renumbering the cases would store values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("base", "login", "connect",
        "menu", "changePassword", "production", "update", "updateRunning",
        "updateDone", "updateFailed", "replacement", "diagnostics")

    /**
     * One adapter is enough because every property is a String; it is looked up once with no
     * qualifier annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "base")

    /**
     * The capacity 41 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 19
     * for "Strings.WindowTitle" and 1 for ")".
     */
    public override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("Strings.WindowTitle").append(')') }

    public override fun fromJson(reader: JsonReader): Strings.WindowTitle {
        // Each local starts as null, so a null that remains after the loop means the key never
        // appeared in the input.
        var base: String? = null
        var login: String? = null
        var connect: String? = null
        var menu: String? = null
        var changePassword: String? = null
        var production: String? = null
        var update: String? = null
        var updateRunning: String? = null
        var updateDone: String? = null
        var updateFailed: String? = null
        var replacement: String? = null
        var diagnostics: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index in options, or -1 for any name not listed
            // there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value are consumed, so unknown keys are ignored
                    // instead of causing a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails here at once, while an absent key fails only after
                // the loop; if a key repeats, the later value overwrites the earlier one.
                0 -> base = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("base", "base", reader)
                1 -> login = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("login",
                        "login", reader)
                2 -> connect = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("connect",
                        "connect", reader)
                3 -> menu = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menu",
                        "menu", reader)
                4 -> changePassword = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("changePassword", "changePassword", reader)
                5 -> production = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("production", "production", reader)
                6 -> update = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("update",
                        "update", reader)
                7 -> updateRunning = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("updateRunning",
                        "updateRunning", reader)
                8 -> updateDone = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("updateDone", "updateDone", reader)
                9 -> updateFailed = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("updateFailed", "updateFailed", reader)
                10 -> replacement = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("replacement", "replacement", reader)
                11 -> diagnostics = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("diagnostics", "diagnostics", reader)
            }
        }
        // Consumes the closing brace; it is needed before the result is built so the reader is
        // left positioned after this object.
        reader.endObject()
        // All properties are required, and the first missing one in this order throws; for
        // example, {"base":"A"} fails on login.
        return Strings.WindowTitle(
            base = base ?: throw
                    Util.missingProperty("base", "base", reader),
            login = login ?: throw
                    Util.missingProperty("login", "login", reader),
            connect = connect ?: throw
                    Util.missingProperty("connect", "connect", reader),
            menu = menu ?: throw
                    Util.missingProperty("menu", "menu", reader),
            changePassword = changePassword ?: throw
                    Util.missingProperty("changePassword", "changePassword", reader),
            production = production ?: throw
                    Util.missingProperty("production", "production", reader),
            update = update ?: throw
                    Util.missingProperty("update", "update", reader),
            updateRunning = updateRunning ?: throw
                    Util.missingProperty("updateRunning",
                    "updateRunning", reader),
            updateDone = updateDone ?: throw
                    Util.missingProperty("updateDone", "updateDone", reader),
            updateFailed = updateFailed ?: throw
                    Util.missingProperty("updateFailed", "updateFailed", reader),
            replacement = replacement ?: throw
                    Util.missingProperty("replacement", "replacement", reader),
            diagnostics = diagnostics ?: throw
                    Util.missingProperty("diagnostics", "diagnostics", reader),
        )
    }

    /**
     * A null value is rejected here because this adapter writes only non-null objects; nullable
     * values need the nullSafe wrapper.
     */
    public override fun toJson(writer: JsonWriter, value_: Strings.WindowTitle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is always written, in the same order as options, so fromJson can read this
        // output back without hitting a missing property.
        writer.beginObject()
        writer.name("base")
        stringAdapter.toJson(writer, value_.base)
        writer.name("login")
        stringAdapter.toJson(writer, value_.login)
        writer.name("connect")
        stringAdapter.toJson(writer, value_.connect)
        writer.name("menu")
        stringAdapter.toJson(writer, value_.menu)
        writer.name("changePassword")
        stringAdapter.toJson(writer, value_.changePassword)
        writer.name("production")
        stringAdapter.toJson(writer, value_.production)
        writer.name("update")
        stringAdapter.toJson(writer, value_.update)
        writer.name("updateRunning")
        stringAdapter.toJson(writer, value_.updateRunning)
        writer.name("updateDone")
        stringAdapter.toJson(writer, value_.updateDone)
        writer.name("updateFailed")
        stringAdapter.toJson(writer, value_.updateFailed)
        writer.name("replacement")
        stringAdapter.toJson(writer, value_.replacement)
        writer.name("diagnostics")
        stringAdapter.toJson(writer, value_.diagnostics)
        writer.endObject()
    }
}
