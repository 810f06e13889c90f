/*
 * Converts between JSON objects and RenlevikKitResponse, matching six key names by their position
 * in the options table. One string adapter serves all four text fields, while id uses a Long
 * adapter and hasRenlevikBattery a nullable Boolean adapter. Reading stores each value in a local,
 * skips unknown keys and builds the object only after the closing brace. A null or absent required
 * field fails the read. Writing emits the keys in a fixed order.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RenlevikKitResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RenlevikKitResponse>() {

    /**
     * The index of each name here is the branch number that selectName returns in fromJson, so
     * reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "renlevikUnitProductId",
        "swReference",
        "cmReference",
        "hasRenlevikBattery",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "id",
    )

    /**
     * Although it is created with the "name" label, this adapter also reads and writes
     * renlevikUnitProductId, swReference and cmReference.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name",
    )

    /**
     * Uses the boxed Boolean type so that a JSON null can be read and written as a Kotlin null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "hasRenlevikBattery",
    )

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("RenlevikKitResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RenlevikKitResponse {
        // The locals start as null, so after the loop a null means the key never appeared, or, for
        // hasRenlevikBattery, that it held null.
        var id: Long? = null
        var name: String? = null
        var renlevikUnitProductId: String? = null
        var swReference: String? = null
        var cmReference: String? = null
        var hasRenlevikBattery: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An index of -1 is a key that is not listed; its name and value are both skipped so
            // the reader stays on the next key. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for a required field fails here at once, before the object
                // ends, rather than at construction.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader,
                )

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader,
                )

                2 -> renlevikUnitProductId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "renlevikUnitProductId",
                    "renlevikUnitProductId",
                    reader,
                )

                3 -> swReference = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "swReference",
                    "swReference",
                    reader,
                )

                4 -> cmReference = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "cmReference",
                    "cmReference",
                    reader,
                )

                // There is no null check here, so a JSON null and a missing key both leave
                // hasRenlevikBattery null in the result.
                5 -> hasRenlevikBattery = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Arguments are checked in order, so an object holding only id and name throws for
        // renlevikUnitProductId, the first missing field.
        return RenlevikKitResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            renlevikUnitProductId = renlevikUnitProductId ?: throw Util.missingProperty(
                "renlevikUnitProductId",
                "renlevikUnitProductId",
                reader,
            ),
            swReference = swReference ?: throw Util.missingProperty(
                "swReference",
                "swReference",
                reader,
            ),
            cmReference = cmReference ?: throw Util.missingProperty(
                "cmReference",
                "cmReference",
                reader,
            ),
            hasRenlevikBattery = hasRenlevikBattery,
        )
    }

    override fun toJson(writer: JsonWriter, value_: RenlevikKitResponse?) {
        // Rejects null instead of writing a JSON null; nullSafe() is the wrapper that allows null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("renlevikUnitProductId")
        stringAdapter.toJson(writer, value_.renlevikUnitProductId)
        writer.name("swReference")
        stringAdapter.toJson(writer, value_.swReference)
        writer.name("cmReference")
        stringAdapter.toJson(writer, value_.cmReference)
        // Whether this key stays in the output when the value is null depends on the writer's
        // serializeNulls setting. With that setting off, Moshi drops the pending name together
        // with the null.
        writer.name("hasRenlevikBattery")
        nullableBooleanAdapter.toJson(writer, value_.hasRenlevikBattery)
        writer.endObject()
    }
}
