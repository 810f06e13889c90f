/*
 * Reads and writes AnalyticsLogRequest as a flat JSON object with six keys. fromJson walks the
 * object once, matches each key against the options table by index, and keeps the values in
 * nullable locals. It builds the request only after the object closes, which is how it finds
 * required keys that never appeared. toJson writes all six keys in a fixed order through the same
 * delegate adapters that fromJson reads with. The delegates are obtained from the Moshi instance
 * once, when the adapter is constructed.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class AnalyticsLogRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsLogRequest>() {
    /**
     * Indexes 0 to 5 follow this order and must match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "timestamp", "renlevikUnitSerialNumber",
        "type", "diagnosticSwVersion",
        "eventDataVersion", "eventData"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
        "timestamp")

    /**
     * Only renlevikUnitSerialNumber uses the nullable adapter; a JSON null there is kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "renlevikUnitSerialNumber")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    
    /**
     * The capacity 41 is the exact length of the result: 21 characters of prefix, 19 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("AnalyticsLogRequest").append(')')
    }

    
    /**
     * A repeated key overwrites the earlier value. An explicit JSON null in a required field fails
     * at once with unexpectedNull, while an absent key fails only after endObject with
     * missingProperty.
     */
    override fun fromJson(reader: JsonReader): AnalyticsLogRequest {
        var timestamp: Long? = null
        var renlevikUnitSerialNumber: String? = null
        var type: String? = null
        var diagnosticSwVersion: String? = null
        var eventDataVersion: String? = null
        var eventData: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "timestamp", "timestamp", reader
                )
                1 -> renlevikUnitSerialNumber = nullableStringAdapter.fromJson(reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "type", "type",
                    reader
                )
                3 -> diagnosticSwVersion = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("diagnosticSwVersion",
                        "diagnosticSwVersion", reader)
                4 -> eventDataVersion = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("eventDataVersion",
                        "eventDataVersion", reader)
                5 -> eventData = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "eventData", "eventData", reader
                )
                -1 -> {
                    // selectName consumes nothing when it finds no match, so both the unknown name
                    // and its value must be skipped to keep the reader aligned with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AnalyticsLogRequest(
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            renlevikUnitSerialNumber = renlevikUnitSerialNumber,
            type = type ?: throw Util.missingProperty("type", "type", reader),
            diagnosticSwVersion = diagnosticSwVersion ?: throw Util.missingProperty("diagnosticSwVersion", "diagnosticSwVersion", reader),
            eventDataVersion = eventDataVersion ?: throw Util.missingProperty("eventDataVersion", "eventDataVersion", reader),
            eventData = eventData ?: throw Util.missingProperty("eventData", "eventData", reader)
        )
    }

    
    /**
     * A null renlevikUnitSerialNumber is passed to the nullable adapter, which writes a JSON null
     * for it; every other property is non-null by its declared type.
     */
    override fun toJson(writer: JsonWriter, value_: AnalyticsLogRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("renlevikUnitSerialNumber")
        nullableStringAdapter.toJson(writer, value_.renlevikUnitSerialNumber)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("diagnosticSwVersion")
        stringAdapter.toJson(writer, value_.diagnosticSwVersion)
        writer.name("eventDataVersion")
        stringAdapter.toJson(writer, value_.eventDataVersion)
        writer.name("eventData")
        stringAdapter.toJson(writer, value_.eventData)
        writer.endObject()
    }
}
