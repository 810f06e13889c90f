/*
 * Converts Produce objects to and from a JSON object with twelve fixed keys. Eleven keys are
 * strings read and written through one shared String adapter, and "failureReason" is a nested
 * object handed to the adapter that moshi supplies for FailureReason. Reading fills nullable
 * locals while it walks the object, skips unknown keys, and builds the Produce only after the
 * closing brace. Writing always emits the twelve keys in one fixed order. Both helper adapters are
 * fetched once in the constructor and reused on every call.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Strings_Production_ProduceJsonAdapter(moshi: Moshi) : JsonAdapter<Strings.Production.Produce>() {
  /**
   * The position of each name here is the index that selectName returns, so this list must stay in
   * step with branches 0 to 11 in fromJson; for example "failureReason" is at index 11 and goes to
   * the nested-object branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "verifyingLabel",
      "writingLabel", "swUpdateLabel", "cmUpdateLabel", "endSuccessLabel", "endSuccessExplanation",
      "endSuccessCloseAction", "endFailureLabel", "endFailureRetryAction",
      "endFailureCloseAction", "failureReason")

  /**
   * With an empty annotation set this asks moshi for its plain String adapter, and that one
   * instance serves all eleven string keys in both directions.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * The nested value is read and written entirely by the adapter moshi resolves for FailureReason,
   * so that adapter's own rules on required or unknown keys apply inside this field.
   */
  private val failureReasonAdapter:
      JsonAdapter<Strings.Production.Produce.FailureReason> =
      moshi.adapter(Strings.Production.Produce.FailureReason::class.java, emptySet(),
      "failureReason")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("Strings.Production.Produce").append(')') }

  /**
   * A local that is still null after the loop means its key never appeared. A key that is present
   * with a JSON null value throws straight away through unexpectedNull instead. If a key appears
   * twice, the later value overwrites the earlier: {"title":"A","title":"B",...} yields title "B".
   */
  public override fun fromJson(reader: JsonReader): Strings.Production.Produce {
    var title: String? = null
    var verifyingLabel: String? = null
    var writingLabel: String? = null
    var swUpdateLabel: String? = null
    var cmUpdateLabel: String? = null
    var endSuccessLabel: String? = null
    var endSuccessExplanation: String? = null
    var endSuccessCloseAction: String? = null
    var endFailureLabel: String? = null
    var endFailureRetryAction: String? = null
    var endFailureCloseAction: String? = null
    var failureReason: Strings.Production.Produce.FailureReason? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Rejecting null here keeps an explicit JSON null from leaving the local null, where the
        // final check would wrongly report the key as missing.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> verifyingLabel = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("verifyingLabel", "verifyingLabel", reader)
        2 -> writingLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("writingLabel",
            "writingLabel", reader)
        3 -> swUpdateLabel = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("swUpdateLabel", "swUpdateLabel", reader)
        4 -> cmUpdateLabel = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cmUpdateLabel", "cmUpdateLabel", reader)
        5 -> endSuccessLabel = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("endSuccessLabel", "endSuccessLabel", reader)
        6 -> endSuccessExplanation = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("endSuccessExplanation", "endSuccessExplanation", reader)
        7 -> endSuccessCloseAction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("endSuccessCloseAction", "endSuccessCloseAction", reader)
        8 -> endFailureLabel = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("endFailureLabel", "endFailureLabel", reader)
        9 -> endFailureRetryAction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("endFailureRetryAction", "endFailureRetryAction", reader)
        10 -> endFailureCloseAction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("endFailureCloseAction", "endFailureCloseAction", reader)
        // Any exception from the nested adapter, such as a missing inner key, comes out of this
        // call and stops the whole read.
        11 -> failureReason = failureReasonAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("failureReason", "failureReason", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName on its own would leave the value unread. skipValue consumes it, including a
          // whole nested object or array, so hasNext and selectName resume at the next key.
          reader.skipValue()
        }
      }
    }
    // This consumes the closing brace before any missing-key check, so the reader is already past
    // this object when construction succeeds.
    reader.endObject()
    // All twelve keys are required, and the elvis checks run in argument order, so the error names
    // the first absent one; an object holding only "title" fails on "verifyingLabel".
    return Strings.Production.Produce(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        verifyingLabel = verifyingLabel ?: throw Util.missingProperty("verifyingLabel",
            "verifyingLabel", reader),
        writingLabel = writingLabel ?: throw Util.missingProperty("writingLabel", "writingLabel",
            reader),
        swUpdateLabel = swUpdateLabel ?: throw Util.missingProperty("swUpdateLabel",
            "swUpdateLabel", reader),
        cmUpdateLabel = cmUpdateLabel ?: throw Util.missingProperty("cmUpdateLabel",
            "cmUpdateLabel", reader),
        endSuccessLabel = endSuccessLabel ?: throw Util.missingProperty("endSuccessLabel",
            "endSuccessLabel", reader),
        endSuccessExplanation = endSuccessExplanation ?: throw
            Util.missingProperty("endSuccessExplanation", "endSuccessExplanation", reader),
        endSuccessCloseAction = endSuccessCloseAction ?: throw
            Util.missingProperty("endSuccessCloseAction", "endSuccessCloseAction", reader),
        endFailureLabel = endFailureLabel ?: throw Util.missingProperty("endFailureLabel",
            "endFailureLabel", reader),
        endFailureRetryAction = endFailureRetryAction ?: throw
            Util.missingProperty("endFailureRetryAction", "endFailureRetryAction", reader),
        endFailureCloseAction = endFailureCloseAction ?: throw
            Util.missingProperty("endFailureCloseAction", "endFailureCloseAction", reader),
        failureReason = failureReason ?: throw Util.missingProperty("failureReason",
            "failureReason", reader)
    )
  }

  /**
   * A null Produce is refused here; a nullable field or list element of this type needs the
   * adapter wrapped with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: Strings.Production.Produce?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys always go out in this fixed order, whatever order they were read in. Unknown keys
    // skipped while reading are not kept, so a read followed by a write drops them.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("verifyingLabel")
    stringAdapter.toJson(writer, value_.verifyingLabel)
    writer.name("writingLabel")
    stringAdapter.toJson(writer, value_.writingLabel)
    writer.name("swUpdateLabel")
    stringAdapter.toJson(writer, value_.swUpdateLabel)
    writer.name("cmUpdateLabel")
    stringAdapter.toJson(writer, value_.cmUpdateLabel)
    writer.name("endSuccessLabel")
    stringAdapter.toJson(writer, value_.endSuccessLabel)
    writer.name("endSuccessExplanation")
    stringAdapter.toJson(writer, value_.endSuccessExplanation)
    writer.name("endSuccessCloseAction")
    stringAdapter.toJson(writer, value_.endSuccessCloseAction)
    writer.name("endFailureLabel")
    stringAdapter.toJson(writer, value_.endFailureLabel)
    writer.name("endFailureRetryAction")
    stringAdapter.toJson(writer, value_.endFailureRetryAction)
    writer.name("endFailureCloseAction")
    stringAdapter.toJson(writer, value_.endFailureCloseAction)
    writer.name("failureReason")
    failureReasonAdapter.toJson(writer, value_.failureReason)
    writer.endObject()
  }
}
