/*
 * Builds a Row from a JSON object field by field, and hands the children array to Gson's context
 * so each item goes through the registered RowItem deserializer.
 */
package com.belvadex.dafne

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class RowDeserializer : JsonDeserializer<Row> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Row? {
        if (json.isJsonObject) {
            val jsonObject: JsonObject = json.asJsonObject
            val row = Row()
            row._id = jsonObject.getOrDefault("_id", "")
            // A missing pagination reads as an empty string, which RowType.create maps to Free.
            row.pagination = RowType.create(jsonObject.getOrDefault("pagination", ""))
            // A missing ratio gives 0f.
            row.ratio = jsonObject.getOrDefault("ratio", 0f).toFloat()
            row.label = jsonObject.getOrNull("label")?.asString
            jsonObject.getOrNull("children")?.let{
                val childrenType = object : TypeToken<List<RowItem>>() {}.type
                row.children = context.deserialize(it, childrenType)
            }
            return row
        }
        // Non-object JSON, such as an array or a primitive, yields null instead of a Row.
        return null
    }
}
