/*
 * Immutable pair of strings, k and v, with value-based equality.
 */
package com.quatatec.awlabapp.data.models

data class Option(
    val k: String,
    val v: String
)
