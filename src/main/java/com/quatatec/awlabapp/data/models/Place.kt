/*
 * Holds one store's location, contact details and per-weekday opening-hours strings, with a nested
 * Position. Both classes are java.io.Serializable, so Position and any StoreAttributes held in
 * storeAttributes must stay serializable or serializing a Place fails.
 */
package com.quatatec.awlabapp.data.models

import com.quatatec.awlabapp.app.discovery.StoreAttributes
import java.io.Serializable

/**
 * Only _id and position are non-null. The last five fields have defaults, so callers may leave
 * them out.
 */
data class Place(
        val _id: String,
        val active: Boolean?,
        val address: String?,
        val category: String?,
        val externalId: String?,
        val fridayHours: String?,
        val id: String?,
        val label: String?,
        val mondayHours: String?,
        val phone: String?,
        val position: Position,
        val saturdayHours: String?,
        val sundayHours: String?,
        val thursdayHours: String?,
        val tuesdayHours: String?,
        val wednesdayHours: String?,
        val storeType: String? = null,
        // Postcode
        val cp: String? = null,
        val storeSize: List<String>? = null,
        val storeAttributes: List<StoreAttributes>? = null,
        val isFirstItem: Boolean? = null
) : Serializable {
    /**
     * The code does not fix the length or order of coordinates, and the list may be empty.
     */
    data class Position(
            val coordinates: List<Double>,
            val type: String?
    ) : Serializable
}
