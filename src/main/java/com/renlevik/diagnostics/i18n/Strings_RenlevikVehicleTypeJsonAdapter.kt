/*
 * The reader loop matches only that one key and skips every other name with its value. After
 * endObject, it throws if the key never appeared. toJson writes the lone key back out.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes Strings.RenlevikVehicleType as a JSON object whose single key "midMotorBike" is a
 * required, non-null string.
 */
class Strings_RenlevikVehicleTypeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.RenlevikVehicleType>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "midMotorBike",
  )

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "midMotorBike")

  override fun toString(): String = "GeneratedJsonAdapter(Strings.RenlevikVehicleType)"

  override fun fromJson(reader: JsonReader): Strings.RenlevikVehicleType {
    var midMotorBike: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is "midMotorBike"; any other name yields -1.
      when (reader.selectName(options)) {
          0 -> midMotorBike = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("midMotorBike", "midMotorBike", reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // skipValue consumes the unknown key's value so the loop resumes at the next name.
            reader.skipValue()
          }
       }
    }
    reader.endObject()
    // {} or an object holding only other keys reaches here with midMotorBike null and throws
    // missingProperty.
    return Strings.RenlevikVehicleType(
        midMotorBike = midMotorBike ?:
            throw Util.missingProperty("midMotorBike", "midMotorBike", reader),
    )
  }

  /**
   * A null value_ throws NullPointerException; writing null requires the nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: Strings.RenlevikVehicleType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("midMotorBike")
    stringAdapter.toJson(writer, value_.midMotorBike)
    writer.endObject()
  }
}
