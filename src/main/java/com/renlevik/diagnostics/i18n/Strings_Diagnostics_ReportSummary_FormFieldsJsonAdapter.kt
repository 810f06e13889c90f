/*
 * Converts a FormFields value to and from a JSON object of seven required string members: two form
 * titles, then name, address, phone number, email address and website. fromJson reads names in any
 * order and keeps each in a local nullable variable. It builds the object only after endObject, so
 * missing members are detected once the whole object has been read. toJson writes the seven
 * members in a fixed order through one shared String adapter.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_Diagnostics_ReportSummary_FormFieldsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Strings.Diagnostics.ReportSummary.FormFields>() {
  /**
   * The position in this list is the index selectName returns, so mechanicFormTitle is 0 and
   * website is 6, and the when branches below rely on that numbering.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mechanicFormTitle", "customerFormTitle", "name",
      "address", "phoneNumber", "emailAddress", "website")

  /**
   * Every one of the seven members is read and written through this one adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mechanicFormTitle")

  /**
   * The capacity of 66 is the exact result length: 21 for the prefix, 44 for the qualified type
   * name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(66) {
      append("GeneratedJsonAdapter(").append("Strings.Diagnostics.ReportSummary.FormFields").append(')') }

  public override fun fromJson(reader: JsonReader): Strings.Diagnostics.ReportSummary.FormFields {
    var mechanicFormTitle: String? = null
    var customerFormTitle: String? = null
    var name: String? = null
    var address: String? = null
    var phoneNumber: String? = null
    var emailAddress: String? = null
    var website: String? = null
    reader.beginObject()
    // Each pass consumes one name and its value, and the loop ends at the object's closing brace.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mechanicFormTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mechanicFormTitle",
            "mechanicFormTitle", reader)
        1 -> customerFormTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customerFormTitle",
            "customerFormTitle", reader)
        // A JSON null for any member, such as "name": null, throws immediately instead of leaving
        // that member unset.
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        3 -> address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address", "address",
            reader)
        4 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber",
            "phoneNumber", reader)
        5 -> emailAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emailAddress",
            "emailAddress", reader)
        6 -> website = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("website", "website",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards a whole nested object or array, not just one token, so unknown
          // members of any shape are tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If an object lacks a member, for example website, construction fails here with that member's
    // name after the object has been fully read.
    return Strings.Diagnostics.ReportSummary.FormFields(
      mechanicFormTitle = mechanicFormTitle ?: throw Util.missingProperty("mechanicFormTitle",
          "mechanicFormTitle", reader),
      customerFormTitle = customerFormTitle ?: throw Util.missingProperty("customerFormTitle",
          "customerFormTitle", reader),
      name = name ?: throw Util.missingProperty("name", "name", reader),
      address = address ?: throw Util.missingProperty("address", "address", reader),
      phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phoneNumber", reader),
      emailAddress = emailAddress ?: throw Util.missingProperty("emailAddress", "emailAddress", reader),
      website = website ?: throw Util.missingProperty("website", "website", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: Strings.Diagnostics.ReportSummary.FormFields?) {
    // Calling .nullSafe() on this adapter gives one that writes JSON null instead of reaching this
    // check.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven members are always written, in the same order as the options list.
    writer.beginObject()
    writer.name("mechanicFormTitle")
    stringAdapter.toJson(writer, value_.mechanicFormTitle)
    writer.name("customerFormTitle")
    stringAdapter.toJson(writer, value_.customerFormTitle)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("phoneNumber")
    stringAdapter.toJson(writer, value_.phoneNumber)
    writer.name("emailAddress")
    stringAdapter.toJson(writer, value_.emailAddress)
    writer.name("website")
    stringAdapter.toJson(writer, value_.website)
    writer.endObject()
  }
}
