/*
 * Holds an animation name and its type; instances with equal name and type are equal.
 */
package com.quatatec.awlabapp.app.ar.air.aircamera

data class ModelAnimation(
    val name: String,
    val type: ModelAnimationType
)
