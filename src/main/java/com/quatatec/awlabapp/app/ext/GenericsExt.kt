/*
 * Converts between dp and pixels and formats a distance in metres as text. The Context-based
 * functions scale by densityDpi over the default density, while the dp and px properties use the
 * system-wide density, so the two can differ when a context carries its own configuration. Every
 * conversion truncates toward zero.
 */
package com.quatatec.awlabapp.app.ext

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import com.quatatec.awlabapp.R

fun convertPixelsToDp(px: Float, context: Context): Int {
    // Example: at 480 dpi the ratio is 3, so 90 px becomes 30 dp.
    return (px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
}
fun convertDpToPixels(dp: Float, context: Context): Int {
    return (dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
}
val Int.dp : Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Int.px : Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

// The accessor forms of px and dp, as callers name them
@JvmName("pxOf")
fun getPx(value: Int): Int = value.px
/**
 * The px and dp property getters also compile to static getPx(int) and getDp(int), so each
 * accessor form gets a distinct JVM name.
 */
@JvmName("toPx")
fun Int.getPx(): Int = px
@JvmName("dpOf")
fun getDp(value: Int): Int = value.dp
@JvmName("toDp")
fun Int.getDp(): Int = dp

// Below 1000 metres shows metres, otherwise kilometres with one decimal (dropped when zero)
fun Int.inKm(context: Context? = null) : String {
    if((this / 1000) < 1) return this.toString() + (context?.resources?.getString(R.string.meters) ?: " metri")
    val suffix = context?.resources?.getString(R.string.km) ?: " km"
    // Keeps whole hundreds of metres, so 1250 becomes 12, giving "1,2 km", while 3000 becomes 30,
    // giving "3 km".
    val number = this / 100
    val numberStr = number.toString()
    val lastDigit = numberStr.substring(numberStr.length - 1 until numberStr.length)
    val firstDigits = numberStr.substring(0 .. numberStr.length - 2)
    return if(lastDigit == "0") firstDigits + suffix else firstDigits + "," + lastDigit + suffix
}
