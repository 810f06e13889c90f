/*
 * Converts Strings.RenlevikDeviceType to and from a JSON object holding two required strings,
 * bikeMidMotor and bikeBattery. fromJson gathers them in any order, skips unknown names, and
 * checks that both were present once the object closes. toJson writes both in a fixed order and
 * rejects a null value.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class Strings_RenlevikDeviceTypeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Strings.RenlevikDeviceType>() {
    /**
     * bikeMidMotor is index 0 and bikeBattery is index 1, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bikeMidMotor", "bikeBattery")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "bikeMidMotor")

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("Strings.RenlevikDeviceType").append(')')
        }

    override fun fromJson(reader: JsonReader): Strings.RenlevikDeviceType {
        var bikeMidMotor: String? = null
        var bikeBattery: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A member that is present but null fails here, while an absent member fails when
                // the object is built below.
                0 -> bikeMidMotor = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bikeMidMotor", "bikeMidMotor", reader)
                1 -> bikeBattery = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("bikeBattery", "bikeBattery", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown value is consumed whole, even if it is an object or array, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        // With an empty object {}, both locals stay null and construction fails on bikeMidMotor,
        // the first argument checked.
        reader.endObject()
        return Strings.RenlevikDeviceType(
            bikeMidMotor = bikeMidMotor ?: throw
                    Util.missingProperty("bikeMidMotor", "bikeMidMotor", reader),
            bikeBattery = bikeBattery ?: throw
                    Util.missingProperty("bikeBattery", "bikeBattery", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Strings.RenlevikDeviceType?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output is always {"bikeMidMotor":…,"bikeBattery":…} in that order, with no unknown
        // members carried over from input.
        writer.beginObject()
        writer.name("bikeMidMotor")
        stringAdapter.toJson(writer, value_.bikeMidMotor)
        writer.name("bikeBattery")
        stringAdapter.toJson(writer, value_.bikeBattery)
        writer.endObject()
    }
}
