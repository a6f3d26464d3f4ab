package com.quatatec.awlabapp.data.models

import java.io.Serializable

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
        val wednesdayHours: String?
) : Serializable {
    /**
     * Must stay Serializable as well, or serializing a Place fails on its position.
     */
    data class Position(
            val coordinates: List<Double>,
            val type: String?
    ) : Serializable
}
