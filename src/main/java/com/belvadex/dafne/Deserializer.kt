/*
 * Gson setup and JSON reading helpers for rows: configureDafne registers the Row and RowItem
 * deserializers on the builder, and the JsonObject extensions treat a JSON null member as absent.
 */
package com.belvadex.dafne

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject

const val HOME_BLOCK = "HomeBlockStandard"

fun GsonBuilder.configureDafne(baseModelPackage: String): GsonBuilder {
    registerTypeAdapter(Row::class.java, RowDeserializer())
    registerTypeAdapter(RowItem::class.java, RowItemDeserializer(baseModelPackage))
    return this
}

fun JsonObject.getOrNull(memberName: String): JsonElement? {
    return if (this.get(memberName) != null && !this.get(memberName).isJsonNull) {
        this.get(memberName)
    } else {
        null
    }
}

/**
 * The default's runtime type picks the reader, so getOrDefault("width", 12) reads an Int; a
 * default of any other type is returned without reading the member.
 */
fun <T> JsonObject.getOrDefault(memberName: String, value: T): T {
    when (value) {
        is String -> {
            return this.getOrNull(memberName)?.asString as? T ?: value
        }
        is Float -> {
            return this.getOrNull(memberName)?.asFloat as? T ?: value
        }
        is Int -> {
            return this.getOrNull(memberName)?.asInt as? T ?: value
        }
        else -> return value
    }
}
