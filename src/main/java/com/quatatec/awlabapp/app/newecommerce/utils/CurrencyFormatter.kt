/*
 * Formats a BigDecimal as a currency string for a given locale.
 */
package com.quatatec.awlabapp.app.newecommerce.utils

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

class CurrencyFormatter {

    fun format(value: BigDecimal, locale: Locale): String {
        return try {
            NumberFormat.getCurrencyInstance(locale).format(value)
        } catch (e: IllegalArgumentException) {
            // error() throws IllegalStateException, so callers see that instead of the formatter's
            // exception.
            error("Format failed")
        }
    }
}
