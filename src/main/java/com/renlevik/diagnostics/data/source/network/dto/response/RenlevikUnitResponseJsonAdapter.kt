/*
 * Converts between JSON objects and RenlevikUnitResponse, using one shared string adapter for the
 * productId and serialNumber keys. Reading stores each matched value in a local and skips any
 * other key. It builds the object after the closing brace. A null value fails at once, while an
 * absent key fails only at construction. Writing emits both keys in a fixed order.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RenlevikUnitResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RenlevikUnitResponse>() {

    /**
     * The positions in this list give branch numbers 0 and 1 in fromJson, so reordering it means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "productId",
        "serialNumber",
    )

    /**
     * Created with the "productId" label, but it is also used for serialNumber.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "productId",
    )

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RenlevikUnitResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RenlevikUnitResponse {
        var productId: String? = null
        var serialNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An index of -1 is a key not listed in options; its name and value are both skipped
            // so the reader stays on the next key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "productId",
                    "productId",
                    reader,
                )

                1 -> serialNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "serialNumber",
                    "serialNumber",
                    reader,
                )
            }
        }
        reader.endObject()
        // For example, {"productId":"A"} gets through the loop but throws here for the missing
        // serialNumber.
        return RenlevikUnitResponse(
            productId = productId ?: throw Util.missingProperty(
                "productId",
                "productId",
                reader,
            ),
            serialNumber = serialNumber ?: throw Util.missingProperty(
                "serialNumber",
                "serialNumber",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: RenlevikUnitResponse?) {
        // Accepts only non-null values; wrap this adapter with nullSafe() to write a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("serialNumber")
        stringAdapter.toJson(writer, value_.serialNumber)
        writer.endObject()
    }
}
