/*
 * Converts Strings.Update.Running to and from a JSON object with three string fields through one
 * shared String adapter. fromJson stores values by the index selectName returns, skips unknown
 * keys and builds the object only after the closing brace, throwing if a value is null or a key is
 * absent. toJson writes the three keys in a fixed order and refuses a null value.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_Update_RunningJsonAdapter(moshi: Moshi) : JsonAdapter<Strings.Update.Running>() {
    /**
     * Index order matters: 0 is title, 1 is fwUpdateRunningLabel and 2 is
     * paramsUpdateRunningLabel, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "fwUpdateRunningLabel", "paramsUpdateRunningLabel")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

    /**
     * 21 prefix characters, plus 22 for the type name, plus 1 for the parenthesis give the
     * capacity of 44.
     */
    override fun toString(): String = buildString(capacity = 44) {
        append("GeneratedJsonAdapter(").append("Strings.Update.Running").append(')')
    }

    override fun fromJson(reader: JsonReader): Strings.Update.Running {
        var title: String? = null
        var fwUpdateRunningLabel: String? = null
        var paramsUpdateRunningLabel: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // The name and its full value are both consumed, so an unrecognised nested
                    // object doesn't derail reading of the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> fwUpdateRunningLabel = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fwUpdateRunningLabel", "fwUpdateRunningLabel", reader)
                2 -> paramsUpdateRunningLabel = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paramsUpdateRunningLabel", "paramsUpdateRunningLabel", reader)
            }
        }
        reader.endObject()
        // Missing keys are reported in argument order; with fwUpdateRunningLabel and
        // paramsUpdateRunningLabel both absent, only fwUpdateRunningLabel is named.
        return Strings.Update.Running(title ?: throw Util.missingProperty("title", "title", reader), fwUpdateRunningLabel ?: throw Util.missingProperty("fwUpdateRunningLabel", "fwUpdateRunningLabel", reader), paramsUpdateRunningLabel ?: throw Util.missingProperty("paramsUpdateRunningLabel", "paramsUpdateRunningLabel", reader))
    }

    override fun toJson(writer: JsonWriter, value_: Strings.Update.Running?) {
        if (value_ == null) {
            // The adapter itself never writes JSON null; callers that need null must go through a
            // nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("title")
            stringAdapter.toJson(writer, value_.title)
            writer.name("fwUpdateRunningLabel")
            stringAdapter.toJson(writer, value_.fwUpdateRunningLabel)
            writer.name("paramsUpdateRunningLabel")
            stringAdapter.toJson(writer, value_.paramsUpdateRunningLabel)
            writer.endObject()
        }
    }
}
