/*
 * Serializes BaseSearchRequest through delegate adapters for a String-keyed map of arbitrary
 * values and for a list of strings. Unlike the other request adapters here, neither key is
 * required. An absent key or a JSON null just leaves that property null, because no
 * missing-property or unexpected-null check is made.
 */
package com.renlevik.diagnostics.data.source.network.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet

class BaseSearchRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BaseSearchRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("filters", "sort")

    /**
     * Values typed Any are handed to whatever adapter Moshi supplies for Object, so their runtime
     * types depend on that adapter.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "filters")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "sort")

    
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("BaseSearchRequest").append(')')
    }

    
    /**
     * The constructor gets null for any key that was not seen, which matches the class's own
     * defaults; a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): BaseSearchRequest {
        var filters: Map<String, Any>? = null
        var sort: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> filters = nullableMapOfStringAnyAdapter.fromJson(reader)
                1 -> sort = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BaseSearchRequest(
            filters = filters,
            sort = sort
        )
    }

    
    /**
     * Both keys are written on every call, filters first and then sort, with null values passed
     * straight to the nullable delegates.
     */
    override fun toJson(writer: JsonWriter, value_: BaseSearchRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("filters")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.filters)
        writer.name("sort")
        nullableListOfStringAdapter.toJson(writer, value_.sort)
        writer.endObject()
    }
}
