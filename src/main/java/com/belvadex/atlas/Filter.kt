package com.belvadex.atlas

import com.google.gson.Gson

/**
 * The `filters` query of the backend. Retrofit sends a query object through toString(), so that is its JSON:
 * `{"where": {...}, "sort": {"field": 1}, "skip": 0}`.
 */
class Filter {
    private val where = LinkedHashMap<String, Any>()
    private val sort = LinkedHashMap<String, Int>()
    var skip: Int = 0

    fun addWhere(key: String, value: Any) {
        where[key] = value
    }

    fun addSort(field: String, direction: Int) {
        sort[field] = direction
    }

    override fun toString(): String {
        val json = LinkedHashMap<String, Any>()
        if (where.isNotEmpty()) json["where"] = where
        if (sort.isNotEmpty()) json["sort"] = sort
        json["skip"] = skip
        return Gson().toJson(json)
    }
}
