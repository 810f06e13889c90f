/*
 * Converts the object {"model": {...}} to and from ManufacturerUnitResponse. It hands the nested
 * object to the adapter Moshi supplies for ManufacturerModelResponse, so all of that class's field
 * rules also apply here.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ManufacturerUnitResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ManufacturerUnitResponse>() {
    private val options: Options = Options.of("model")

    /**
     * Looked up through the Moshi instance, so the adapter that reads the nested model comes from
     * the same Moshi configuration as this one.
     */
    private val manufacturerModelResponseAdapter: JsonAdapter<ManufacturerModelResponse?> =
        moshi.adapter<ManufacturerModelResponse?>(
            ManufacturerModelResponse::class.java, emptySet(),
            "model"
        )

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "ManufacturerUnitResponse" + ")")
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ManufacturerUnitResponse {
        var model: ManufacturerModelResponse? = null
        var modelSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A "model": null value fails here with an unexpected-null error instead of
                    // reaching the constructor.
                    model = manufacturerModelResponseAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("model", "model", reader)
                    modelSet = true
                }

                -1 -> {
                    // Keys other than "model" are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ManufacturerUnitResponse(
            model = if (modelSet) model!! else throw Util.missingProperty(
                "model",
                "model",
                reader
            )
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ManufacturerUnitResponse?) {
        if (value == null) {
            // Callers must not pass null; JSON null is never written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("model")
        manufacturerModelResponseAdapter.toJson(writer, value.model)
        writer.endObject()
    }
}
