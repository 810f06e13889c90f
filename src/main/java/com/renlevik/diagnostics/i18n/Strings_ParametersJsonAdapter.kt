/*
 * Converts Strings.Parameters to and from a JSON object with four required keys, passing each
 * key's value to a nested Moshi adapter. The nested adapters are looked up once from the given
 * Moshi when the adapter is built, then reused for every call. fromJson collects values into
 * nullable locals in whatever order the keys arrive, then builds Parameters only after the object
 * closes. toJson writes all four keys in a fixed order, so its output always satisfies fromJson's
 * required-key checks.
 */
package com.renlevik.diagnostics.i18n

import com.renlevik.diagnostics.i18n.Strings.Parameters
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class Strings_ParametersJsonAdapter(moshi: Moshi) : JsonAdapter<Parameters>() {
  /**
   * selectName returns the position of the matched name in this list, so this order must match the
   * when branches in fromJson: labels 0, batteryTypes 1, serviceEnabled 2, validation 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("labels", "batteryTypes",
      "serviceEnabled", "validation")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "labels")

  private val batteryTypesAdapter: JsonAdapter<Parameters.BatteryTypes> =
      moshi.adapter(Parameters.BatteryTypes::class.java, emptySet(), "batteryTypes")

  private val serviceEnabledAdapter: JsonAdapter<Parameters.ServiceEnabled> =
      moshi.adapter(Parameters.ServiceEnabled::class.java, emptySet(), "serviceEnabled")

  private val validationAdapter: JsonAdapter<Parameters.Validation> =
      moshi.adapter(Parameters.Validation::class.java, emptySet(), "validation")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("Strings.Parameters").append(')') }

  override fun fromJson(reader: JsonReader): Parameters {
    var labels: Map<String, String>? = null
    var batteryTypes: Parameters.BatteryTypes? = null
    var serviceEnabled: Parameters.ServiceEnabled? = null
    var validation: Parameters.Validation? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Example: for {"validation":{...},"extra":1,"labels":{}}, selectName yields 3, then -1,
      // then 0. That leaves batteryTypes and serviceEnabled null, so the return below throws
      // missingProperty for batteryTypes. A repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          labels = mapOfStringStringAdapter.fromJson(reader)
          // An explicit JSON null is rejected at once, which is separate from an absent key; the
          // absent case is only caught after the loop.
          if (labels == null) {
            throw Util.unexpectedNull("labels", "labels", reader)
          }
        }
        1 -> {
          batteryTypes = batteryTypesAdapter.fromJson(reader)
          if (batteryTypes == null) {
            throw Util.unexpectedNull("batteryTypes", "batteryTypes", reader)
          }
        }
        2 -> {
          serviceEnabled = serviceEnabledAdapter.fromJson(reader)
          if (serviceEnabled == null) {
            throw Util.unexpectedNull("serviceEnabled", "serviceEnabled", reader)
          }
        }
        3 -> {
          validation = validationAdapter.fromJson(reader)
          if (validation == null) {
            throw Util.unexpectedNull("validation", "validation", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unmatched name and its whole value must be consumed, or the next
          // hasNext/selectName call would land inside the skipped value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each fallback fires only for a key that never appeared, because a present null already
    // threw, so a returned Parameters has all four values non-null.
    return Parameters(
        labels = labels ?: throw Util.missingProperty("labels", "labels", reader),
        batteryTypes = batteryTypes ?: throw Util.missingProperty("batteryTypes", "batteryTypes",
            reader),
        serviceEnabled = serviceEnabled ?: throw Util.missingProperty("serviceEnabled",
            "serviceEnabled", reader),
        validation = validation ?: throw Util.missingProperty("validation", "validation", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Parameters?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Key order here is fixed and independent of the order the input had, so a round trip may
    // reorder keys.
    writer.beginObject()
    writer.name("labels")
    mapOfStringStringAdapter.toJson(writer, value_.labels)
    writer.name("batteryTypes")
    batteryTypesAdapter.toJson(writer, value_.batteryTypes)
    writer.name("serviceEnabled")
    serviceEnabledAdapter.toJson(writer, value_.serviceEnabled)
    writer.name("validation")
    validationAdapter.toJson(writer, value_.validation)
    writer.endObject()
  }
}
