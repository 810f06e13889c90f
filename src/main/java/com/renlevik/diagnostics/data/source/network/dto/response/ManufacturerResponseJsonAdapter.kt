/*
 * Converts a JSON object with the keys "id" and "name" to and from ManufacturerResponse. fromJson
 * requires both keys to be present and non-null, ignores any other keys, and writes both keys back
 * in the same order in toJson.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ManufacturerResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ManufacturerResponse>() {
    /**
     * Index 0 is "id" and index 1 is "name", matching the branches in fromJson.
     */
    private val options: Options = Options.of("id", "name")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(), "id"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(),
        "name"
    )

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "ManufacturerResponse" + ")")
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ManufacturerResponse {
        // The placeholder 0L never decides anything, because idSet records whether "id" was
        // actually read.
        var id: Long = 0L
        var name: String? = null
        var idSet = false
        var nameSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means a key outside options. Both that key and its value are skipped, so unknown
            // fields such as {"id":3,"country":"x","name":"y"} still parse.
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    idSet = true
                }

                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    nameSet = true
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ManufacturerResponse(
            id = if (idSet) id else throw Util.missingProperty(
                "id",
                "id",
                reader
            ),
            name = if (nameSet) name!! else throw Util.missingProperty(
                "name",
                "name",
                reader
            )
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ManufacturerResponse?) {
        if (value == null) {
            // Null is refused rather than written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
