/*
 * Converts a Strings.Discovery object to and from a JSON object whose nine keys all hold strings.
 * Reading walks the object once. It matches each key against a fixed option table by index, stores
 * the decoded string in a local variable and skips unknown keys. After the object closes, it
 * requires every field to have been seen. Writing emits the same nine keys in a fixed order
 * through one shared string adapter.
 */
package com.renlevik.diagnostics.i18n

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Strings_DiscoveryJsonAdapter(moshi: Moshi) : JsonAdapter<Strings.Discovery>() {
  /**
   * selectName returns the position of a name in this list, so the order here must match the
   * branches in fromJson: "loadingLeftPanelMessage" is 0 and "doneLeftPanelDeepSearchAction" is 8.
   * Adding a key means adding a branch with the next index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("loadingLeftPanelMessage",
      "loadingLeftPanelCancelAction", "loadingRightPanelTitle", "loadingRightPanelSubtitle",
      "doneLeftPanelTitle", "doneLeftPanelRefreshAction", "doneLeftPanelEmptyMessage",
      "doneLeftPanelDeepSearchTitle", "doneLeftPanelDeepSearchAction")

  /**
   * One String adapter serves all nine fields because they share a type. The field name passed
   * here goes only with the lookup, and the adapter is reused for every key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "loadingLeftPanelMessage")

  /**
   * The capacity of 39 is exactly the length of "GeneratedJsonAdapter(Strings.Discovery)": 21 + 17
   * + 1 characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("Strings.Discovery").append(')') }

  /**
   * A null local means the key has not been seen yet. A repeated key overwrites the earlier value,
   * so the last occurrence wins.
   */
  override fun fromJson(reader: JsonReader): Strings.Discovery {
    var loadingLeftPanelMessage: String? = null
    var loadingLeftPanelCancelAction: String? = null
    var loadingRightPanelTitle: String? = null
    var loadingRightPanelSubtitle: String? = null
    var doneLeftPanelTitle: String? = null
    var doneLeftPanelRefreshAction: String? = null
    var doneLeftPanelEmptyMessage: String? = null
    var doneLeftPanelDeepSearchTitle: String? = null
    var doneLeftPanelDeepSearchAction: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a key that is present fails at once through unexpectedNull instead of
        // being stored, so null keeps meaning only "not seen".
        0 -> loadingLeftPanelMessage = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("loadingLeftPanelMessage", "loadingLeftPanelMessage", reader)
        1 -> loadingLeftPanelCancelAction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("loadingLeftPanelCancelAction", "loadingLeftPanelCancelAction",
                reader)
        2 -> loadingRightPanelTitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("loadingRightPanelTitle", "loadingRightPanelTitle", reader)
        3 -> loadingRightPanelSubtitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("loadingRightPanelSubtitle", "loadingRightPanelSubtitle", reader)
        4 -> doneLeftPanelTitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("doneLeftPanelTitle", "doneLeftPanelTitle", reader)
        5 -> doneLeftPanelRefreshAction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("doneLeftPanelRefreshAction", "doneLeftPanelRefreshAction", reader)
        6 -> doneLeftPanelEmptyMessage = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("doneLeftPanelEmptyMessage", "doneLeftPanelEmptyMessage", reader)
        7 -> doneLeftPanelDeepSearchTitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("doneLeftPanelDeepSearchTitle", "doneLeftPanelDeepSearchTitle",
                reader)
        8 -> doneLeftPanelDeepSearchAction = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("doneLeftPanelDeepSearchAction", "doneLeftPanelDeepSearchAction",
                reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the value of the unknown key so that the next hasNext check lands
          // on the following name. For example, an extra "version": 2 entry is dropped together
          // with its value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The presence checks run in argument order after the whole object has been consumed. If
    // several keys are absent, the error names the first one in this order, such as
    // loadingLeftPanelMessage before doneLeftPanelTitle.
    return Strings.Discovery(
        loadingLeftPanelMessage ?: throw Util.missingProperty("loadingLeftPanelMessage",
            "loadingLeftPanelMessage", reader),
        loadingLeftPanelCancelAction ?: throw Util.missingProperty("loadingLeftPanelCancelAction",
            "loadingLeftPanelCancelAction", reader),
        loadingRightPanelTitle ?: throw Util.missingProperty("loadingRightPanelTitle",
            "loadingRightPanelTitle", reader),
        loadingRightPanelSubtitle ?: throw Util.missingProperty("loadingRightPanelSubtitle",
            "loadingRightPanelSubtitle", reader),
        doneLeftPanelTitle ?: throw Util.missingProperty("doneLeftPanelTitle",
            "doneLeftPanelTitle", reader),
        doneLeftPanelRefreshAction ?: throw
            Util.missingProperty("doneLeftPanelRefreshAction", "doneLeftPanelRefreshAction", reader),
        doneLeftPanelEmptyMessage ?: throw
            Util.missingProperty("doneLeftPanelEmptyMessage", "doneLeftPanelEmptyMessage", reader),
        doneLeftPanelDeepSearchTitle ?: throw
            Util.missingProperty("doneLeftPanelDeepSearchTitle", "doneLeftPanelDeepSearchTitle",
                reader),
        doneLeftPanelDeepSearchAction ?: throw
            Util.missingProperty("doneLeftPanelDeepSearchAction", "doneLeftPanelDeepSearchAction",
                reader)
    )
  }

  /**
   * Writing always emits all nine keys in the order below, which need not match the order they had
   * when read.
   */
  override fun toJson(writer: JsonWriter, value_: Strings.Discovery?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("loadingLeftPanelMessage")
    stringAdapter.toJson(writer, value_.loadingLeftPanelMessage)
    writer.name("loadingLeftPanelCancelAction")
    stringAdapter.toJson(writer, value_.loadingLeftPanelCancelAction)
    writer.name("loadingRightPanelTitle")
    stringAdapter.toJson(writer, value_.loadingRightPanelTitle)
    writer.name("loadingRightPanelSubtitle")
    stringAdapter.toJson(writer, value_.loadingRightPanelSubtitle)
    writer.name("doneLeftPanelTitle")
    stringAdapter.toJson(writer, value_.doneLeftPanelTitle)
    writer.name("doneLeftPanelRefreshAction")
    stringAdapter.toJson(writer, value_.doneLeftPanelRefreshAction)
    writer.name("doneLeftPanelEmptyMessage")
    stringAdapter.toJson(writer, value_.doneLeftPanelEmptyMessage)
    writer.name("doneLeftPanelDeepSearchTitle")
    stringAdapter.toJson(writer, value_.doneLeftPanelDeepSearchTitle)
    writer.name("doneLeftPanelDeepSearchAction")
    stringAdapter.toJson(writer, value_.doneLeftPanelDeepSearchAction)
    writer.endObject()
  }
}
