/*
 * Parses and formats dates with SimpleDateFormat in the device's default locale, and opens a date
 * picker whose starting day comes from an EditText's text. String.toDate and Date.toString turn
 * any exception into null, so every helper built on them returns null instead of throwing. The
 * formatDate and formatHours chains parse a "yyyy-MM-dd" timestamp with a time part and reformat
 * it as a day string or as a time string.
 */
package com.quatatec.awlabapp.app.ext

import android.app.DatePickerDialog
import android.content.Context
import android.widget.EditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun EditText.showDatePicker(context: Context, listener: DatePickerDialog.OnDateSetListener) {
    val calendar = Calendar.getInstance()
    calendar.time = Date()

    // If the field holds a date that parses as dd-MM-yyyy, the picker opens on it; otherwise it
    // opens on today.
    textString.toDate("dd-MM-yyyy")?.let {calendar.time = it }

    val datePicker = DatePickerDialog(
        context, listener,
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )
    // Caps selection at the current instant, so future days cannot be chosen.
    datePicker.datePicker.maxDate = Date().time
    // Clicks the picker's first touchable element; failures are ignored
    try { datePicker.datePicker.touchables[0].performClick() }catch (Ex:Exception){}
    datePicker.show()
}

fun String.toDate(format: String, isUtc: Boolean = false) : Date? {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    if(isUtc) formatter.timeZone = TimeZone.getTimeZone("UTC")
    // Leniency stays at its default, so out-of-range fields roll over instead of failing; only
    // unparseable text reaches the catch and yields null.
    try { return formatter.parse(this) }catch (Ex:Exception){}
    return null
}

fun Date.toString(format: String) : String? {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    try { return formatter.format(this) }catch (Ex:Exception){}
    return null
}

fun String.formatDate(): String? {
    return this.toDate("yyyy-MM-dd hh:mm:ss")?.formatDate()
}

fun String.formatHours(): String? {
    return this.toDate("yyyy-MM-dd HH:mm:ss")?.formatHours()
}

/**
 * String.formatDate compiles to the same static formatDate(String) signature, so the wrapper needs
 * its own JVM name.
 */
@JvmName("formatDateOf")
fun formatDate(date: String): String? = date.formatDate()

@JvmName("formatHoursOf")
fun formatHours(date: String): String? = date.formatHours()

fun Date.formatDate(): String? {
    return this.toString("dd/MM/yyyy")
}
fun Date.formatHours(): String? {
    return this.toString("HH:mm")
}
