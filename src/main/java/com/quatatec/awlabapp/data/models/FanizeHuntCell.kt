/*
 * Immutable holder of five display strings and two integer counts, totalNumber and currentNumber.
 */
package com.quatatec.awlabapp.data.models

data class FanizeHuntCell(
    val title: String,
    val subtitle: String,
    val expiration: String,
    val description: String,
    val totalNumber: Int,
    val currentNumber: Int,
    val image: String
)
