/*
 * Converts a Strings.Production.ModelList to and from a JSON object of ten string properties,
 * using Moshi. Reading matches each key against a fixed options table by index, decodes the value
 * with one shared String adapter, and keeps it in a local until the object closes. Only then is
 * the model built, and every property must have been seen or the read throws. Writing emits all
 * ten keys in a fixed order. The fields hold only the options table and the String adapter, both
 * built in the constructor, so no state carries from one call to the next.
 */
package com.renlevik.diagnostics.i18n

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class Strings_Production_ModelListJsonAdapter(moshi: Moshi) : JsonAdapter<Strings.Production.ModelList>() {
    /**
     * selectName returns a position in this list, so 0 is title and 9 is
     * editProducedDialogActionContinue; reordering these names without changing the when branches
     * would send values into the wrong locals.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "modelListTitle", "modelListSubtitle", "newModelAction", "produceAction", "goToArchivedModelsAction", "editProducedDialogTitle", "editProducedDialogMessage", "editProducedDialogActionClose", "editProducedDialogActionContinue")

    /**
     * All ten properties are String, so this one adapter, looked up once with no qualifier
     * annotations, decodes and encodes every value.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * The 50 is only the builder's starting capacity; the result is
     * GeneratedJsonAdapter(Strings.Production.ModelList).
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("Strings.Production.ModelList").append(')')
    }

    override fun fromJson(reader: JsonReader): Strings.Production.ModelList {
        // A null local means the key has not been read yet; if a key appears twice, the later
        // value overwrites the earlier one.
        var title: String? = null
        var modelListTitle: String? = null
        var modelListSubtitle: String? = null
        var newModelAction: String? = null
        var produceAction: String? = null
        var goToArchivedModelsAction: String? = null
        var editProducedDialogTitle: String? = null
        var editProducedDialogMessage: String? = null
        var editProducedDialogActionClose: String? = null
        var editProducedDialogActionContinue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, so the reader is left at
                    // the next name; skipping only the name would leave the value where the loop
                    // expects a key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null is rejected here rather than stored, because a null local
                // is kept to mean missing.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 -> modelListTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelListTitle",
                        "modelListTitle", reader)
                2 -> modelListSubtitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modelListSubtitle",
                        "modelListSubtitle", reader)
                3 -> newModelAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newModelAction",
                        "newModelAction", reader)
                4 -> produceAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("produceAction",
                        "produceAction", reader)
                5 -> goToArchivedModelsAction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goToArchivedModelsAction",
                        "goToArchivedModelsAction", reader)
                6 -> editProducedDialogTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editProducedDialogTitle",
                        "editProducedDialogTitle", reader)
                7 -> editProducedDialogMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editProducedDialogMessage",
                        "editProducedDialogMessage", reader)
                8 -> editProducedDialogActionClose = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editProducedDialogActionClose",
                        "editProducedDialogActionClose", reader)
                9 -> editProducedDialogActionContinue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editProducedDialogActionContinue",
                        "editProducedDialogActionContinue", reader)
            }
        }
        // endObject runs only after hasNext reports no more names, which consumes the closing
        // brace.
        reader.endObject()
        // The checks run in argument order, so the first unseen property is the one reported; an
        // object holding only title fails on modelListTitle.
        return Strings.Production.ModelList(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            modelListTitle = modelListTitle ?: throw Util.missingProperty("modelListTitle", "modelListTitle", reader),
            modelListSubtitle = modelListSubtitle ?: throw Util.missingProperty("modelListSubtitle",
                    "modelListSubtitle", reader),
            newModelAction = newModelAction ?: throw Util.missingProperty("newModelAction", "newModelAction",
                    reader),
            produceAction = produceAction ?: throw Util.missingProperty("produceAction", "produceAction",
                    reader),
            goToArchivedModelsAction = goToArchivedModelsAction ?: throw Util.missingProperty("goToArchivedModelsAction",
                    "goToArchivedModelsAction", reader),
            editProducedDialogTitle = editProducedDialogTitle ?: throw Util.missingProperty("editProducedDialogTitle",
                    "editProducedDialogTitle", reader),
            editProducedDialogMessage = editProducedDialogMessage ?: throw Util.missingProperty("editProducedDialogMessage",
                    "editProducedDialogMessage", reader),
            editProducedDialogActionClose = editProducedDialogActionClose ?: throw Util.missingProperty("editProducedDialogActionClose",
                    "editProducedDialogActionClose", reader),
            editProducedDialogActionContinue = editProducedDialogActionContinue ?: throw Util.missingProperty("editProducedDialogActionContinue",
                    "editProducedDialogActionContinue", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Strings.Production.ModelList?,
    ) {
        // A null model is not written as JSON null; callers must wrap the adapter with nullSafe to
        // allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as the options table, and each value goes through the
        // shared String adapter.
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("modelListTitle")
        stringAdapter.toJson(writer, value_.modelListTitle)
        writer.name("modelListSubtitle")
        stringAdapter.toJson(writer, value_.modelListSubtitle)
        writer.name("newModelAction")
        stringAdapter.toJson(writer, value_.newModelAction)
        writer.name("produceAction")
        stringAdapter.toJson(writer, value_.produceAction)
        writer.name("goToArchivedModelsAction")
        stringAdapter.toJson(writer, value_.goToArchivedModelsAction)
        writer.name("editProducedDialogTitle")
        stringAdapter.toJson(writer, value_.editProducedDialogTitle)
        writer.name("editProducedDialogMessage")
        stringAdapter.toJson(writer, value_.editProducedDialogMessage)
        writer.name("editProducedDialogActionClose")
        stringAdapter.toJson(writer, value_.editProducedDialogActionClose)
        writer.name("editProducedDialogActionContinue")
        stringAdapter.toJson(writer, value_.editProducedDialogActionContinue)
        // The object is closed only after all ten name and value pairs, so output always carries
        // every key.
        writer.endObject()
    }
}
