/*
 * Converts a JSON object to and from ManufacturerModelResponse using Moshi. fromJson reads the
 * object's keys once in any order, matches each against the options table by index, reads its
 * value through a delegate adapter and sets a flag for each required field. Once the object is
 * closed, it builds the result, or throws if a required key never appeared. toJson writes all
 * seven keys in a fixed order through the same delegates, so the JSON key names here and in
 * fromJson must stay in step.
 */
package com.renlevik.diagnostics.data.source.network.dto.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ManufacturerModelResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ManufacturerModelResponse>() {
    /**
     * The order of these keys is the contract with selectName: index 0 is "id" and index 6 is
     * "produced", matching the branches in fromJson. Reordering this list without also changing
     * the branches would send values into the wrong fields.
     */
    private val options: Options = Options.of(
        "id", "name", "manufacturer", "renlevikKit", "parameters",
        "archived", "produced"
    )

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(), "id"
    )

    /**
     * One string adapter serves both "name" and "parameters"; the "name" argument only labels the
     * field in Moshi's messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(),
        "name"
    )

    private val manufacturerAdapter: JsonAdapter<ManufacturerResponse?> =
        moshi.adapter<ManufacturerResponse?>(
            ManufacturerResponse::class.java, emptySet(),
            "manufacturer"
        )

    private val renlevikKitAdapter: JsonAdapter<RenlevikKitResponse?> =
        moshi.adapter<RenlevikKitResponse?>(
            RenlevikKitResponse::class.java, emptySet(),
            "renlevikKit"
        )

    /**
     * archived is looked up as the primitive boolean type and produced as the boxed Boolean class.
     * fromJson rejects a null for archived but stores a null for produced.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(
        Boolean::class.javaPrimitiveType,
        emptySet(), "archived"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(
            Boolean::class.java, emptySet(),
            "produced"
        )

    override fun toString(): String {
        return ("GeneratedJsonAdapter(" + "ManufacturerModelResponse" + ")")
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ManufacturerModelResponse {
        // 0L is only a placeholder for the local. idSet, not this value, decides presence, so a
        // real id of 0 is accepted.
        var id: Long = 0L
        var name: String? = null
        var manufacturer: ManufacturerResponse? = null
        var renlevikKit: RenlevikKitResponse? = null
        var parametersBase64: String? = null
        var archived: Boolean? = null
        var produced: Boolean? = null
        // Each flag is set only after its key was read with a non-null value; produced has no flag
        // because it may be absent.
        var idSet = false
        var nameSet = false
        var mSet = false
        var kitSet = false
        var paramsSet = false
        var archivedSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the current key in options, or -1 for any other key. A repeated
            // key overwrites the earlier value.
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

                2 -> {
                    manufacturer = manufacturerAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("manufacturer", "manufacturer", reader)
                    mSet = true
                }

                3 -> {
                    renlevikKit = renlevikKitAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("renlevikKit", "renlevikKit", reader)
                    kitSet = true
                }

                4 -> {
                    // The JSON key "parameters" fills the property parametersBase64. Errors name
                    // the property first and the JSON key second.
                    parametersBase64 = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("parametersBase64", "parameters", reader)
                    paramsSet = true
                }

                5 -> {
                    archived = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("archived", "archived", reader)
                    archivedSet = true
                }

                // A null value and a missing key both leave produced as null.
                6 -> produced = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unknown key, so both the name and its whole
                    // value are skipped to keep the reader aligned. For example,
                    // {"id":1,"extra":{"a":2},...} drops "extra".
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after endObject, so a missing key is reported once the whole
        // object has been read. The !! cannot fail, because a flag is set only together with a
        // non-null value.
        return ManufacturerModelResponse(
            id = if (idSet) id else throw Util.missingProperty(
                "id",
                "id",
                reader
            ),
            name = if (nameSet) name!! else throw Util.missingProperty(
                "name",
                "name",
                reader
            ),
            manufacturer = if (mSet) manufacturer!! else throw Util.missingProperty(
                "manufacturer",
                "manufacturer",
                reader
            ),
            renlevikKit = if (kitSet) renlevikKit!! else throw Util.missingProperty(
                "renlevikKit",
                "renlevikKit",
                reader
            ),
            parametersBase64 = if (paramsSet) parametersBase64!! else throw Util.missingProperty(
                "parametersBase64",
                "parameters",
                reader
            ),
            archived = if (archivedSet) archived!! else throw Util.missingProperty(
                "archived",
                "archived",
                reader
            ),
            produced = produced
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ManufacturerModelResponse?) {
        if (value == null) {
            // This adapter never writes a JSON null for the whole object. Callers that need null
            // must wrap it as the message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("manufacturer")
        manufacturerAdapter.toJson(writer, value.manufacturer)
        writer.name("renlevikKit")
        renlevikKitAdapter.toJson(writer, value.renlevikKit)
        writer.name("parameters")
        stringAdapter.toJson(writer, value.parametersBase64)
        writer.name("archived")
        booleanAdapter.toJson(writer, value.archived)
        // produced is passed on even when null. Whether the key then appears depends on the
        // writer's serializeNulls setting.
        writer.name("produced")
        nullableBooleanAdapter.toJson(writer, value.produced)
        writer.endObject()
    }
}
