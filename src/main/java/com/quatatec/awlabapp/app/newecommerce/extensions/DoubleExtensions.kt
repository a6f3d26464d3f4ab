package com.quatatec.awlabapp.app.newecommerce.extensions

/**
 * Convert a [Double] to a currency string
 */
fun Double.asCurrency(): String = "%.02f €".format(this)

@JvmName("currencyOf")
fun asCurrency(value: Double): String = value.asCurrency()
