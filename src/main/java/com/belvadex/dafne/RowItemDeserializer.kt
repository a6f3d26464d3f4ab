/*
 * Turns a row item JSON object into a RowItem whose model is deserialized into a class chosen at
 * runtime. The class name starts as resourceModel, is replaced by the resource's subtype and then
 * by its provider, and is resolved inside the configured base package before Gson parses the
 * resource object into that class.
 */
package com.belvadex.dafne

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

internal class RowItemDeserializer(private val baseModelPackage: String) : JsonDeserializer<RowItem> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RowItem? {

        if (json.isJsonObject) {
            val jsonObject: JsonObject = json.asJsonObject
            val rowItem = RowItem()
            rowItem._id = jsonObject.getOrDefault("_id", "")
            rowItem.width = jsonObject.getOrDefault("width", 12).toInt()
            // Only when both resource and resourceModel are present do resource, resourceModel and
            // model change; otherwise the item keeps its defaults and its Block model.
            jsonObject.getOrNull("resource")?.let { jsonObjectResource ->
                jsonObject.getOrNull("resourceModel")?.let { jsonObjectModel ->
                    rowItem.resource = jsonObjectResource.toString()
                    val jsonObjectResourceAsJsonObject: JsonObject = jsonObjectResource.asJsonObject
                    var resourceModel: String? = jsonObjectModel.asString
                    // Provider is applied last, so it wins: resourceModel "X" with subtype "base"
                    // becomes HomeBlockStandard, and an added provider "facebook" turns it into
                    // "facebook".
                    jsonObjectResourceAsJsonObject.getOrNull("subtype")?.let{ type ->
                        resourceModel = type.asString
                        if ("base".equals(resourceModel, ignoreCase = true)) {
                            resourceModel = HOME_BLOCK
                        }
                    }
                    jsonObjectResourceAsJsonObject.getOrNull("provider")?.let { provider ->
                        resourceModel = provider.asString
                    }
                    rowItem.resourceModel = resourceModel!!
                    // Model class is looked up in baseModelPackage; unknown names fall back to Block
                    val model: Class<*> = if (HOME_BLOCK.equals(resourceModel, ignoreCase = true)) {
                        Block::class.java
                    } else {
                        try {
                            Class.forName("$baseModelPackage.${rowItem.resourceModel}")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Block::class.java
                        }
                    }
                    rowItem.model = context.deserialize<Any>(jsonObjectResource, model)
                }
            }
            return rowItem
        }
        return null
    }

}
