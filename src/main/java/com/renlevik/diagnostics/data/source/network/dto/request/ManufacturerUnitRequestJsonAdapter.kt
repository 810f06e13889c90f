/*
 * Converts ManufacturerUnitRequest to and from a JSON object with three string fields, all handled
 * through one shared String adapter. Reading gathers the fields into nullable locals in whatever
 * order they arrive and skips unknown keys. The request is built only once all three fields are
 * present. Writing emits the three names in a fixed order.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [ManufacturerUnitRequest].
 */
class ManufacturerUnitRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ManufacturerUnitRequest>() {

    // 1. Define the JSON field names we need to read
    private val options = JsonReader.Options.of(
        "renlevikUnitId",
        "manufacturerId",
        "manufacturerModelId"
    )

    // 2. Pre-fetch the adapter for String types
    // All fields are Strings, so only this one is needed.
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "renlevikUnitId")

    override fun fromJson(reader: JsonReader): ManufacturerUnitRequest {
        var renlevikUnitId: String? = null
        var manufacturerId: String? = null
        var manufacturerModelId: String? = null

        // 3. Start reading the JSON Object
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the field's position in options (0 to 2), or -1 for an unmatched
            // name without consuming it, which is why the -1 branch skips both the name and its
            // value; a repeated key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                // A key that is present but holds a JSON null fails here with unexpectedNull,
                // which is a different error from a key that is absent altogether.
                0 -> renlevikUnitId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("renlevikUnitId", "renlevikUnitId", reader)
                1 -> manufacturerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturerId", "manufacturerId", reader)
                2 -> manufacturerModelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturerModelId", "manufacturerModelId", reader)
                -1 -> {
                    // Unknown field in JSON - skip it
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Any local still null after the object closes means its key never appeared, so
        // {"renlevikUnitId":"A1","manufacturerId":"42"} fails with missingProperty for
        // manufacturerModelId.
        reader.endObject()

        // 4. Validate that all required fields were present
        if (renlevikUnitId == null) throw Util.missingProperty("renlevikUnitId", "renlevikUnitId", reader)
        if (manufacturerId == null) throw Util.missingProperty("manufacturerId", "manufacturerId", reader)
        if (manufacturerModelId == null) throw Util.missingProperty("manufacturerModelId", "manufacturerModelId", reader)

        // 5. Construct the object
        return ManufacturerUnitRequest(
            renlevikUnitId = renlevikUnitId,
            manufacturerId = manufacturerId,
            manufacturerModelId = manufacturerModelId
        )
    }

    // 6. Write to JSON
    override fun toJson(writer: JsonWriter, value: ManufacturerUnitRequest?) {
        // A null request is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written in this order whatever order they were read in.
        writer.name("renlevikUnitId")
        stringAdapter.toJson(writer, value.renlevikUnitId)

        writer.name("manufacturerId")
        stringAdapter.toJson(writer, value.manufacturerId)

        writer.name("manufacturerModelId")
        stringAdapter.toJson(writer, value.manufacturerModelId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ManufacturerUnitRequest)"
}
