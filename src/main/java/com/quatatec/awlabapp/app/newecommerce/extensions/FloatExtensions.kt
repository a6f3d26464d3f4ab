package com.quatatec.awlabapp.app.newecommerce.extensions

/**
 * Convert a [Float] to a currency string
 */
fun Float.asCurrency(): String = "%.02f €".format(this)

@JvmName("currencyOf")
fun asCurrency(value: Float): String = value.asCurrency()
