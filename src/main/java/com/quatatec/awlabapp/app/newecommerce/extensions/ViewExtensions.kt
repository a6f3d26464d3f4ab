package com.quatatec.awlabapp.app.newecommerce.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A Kotlin extension method to inflate a resource layout from a ViewGroup.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View =
        LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Helper method to return the parent of a [Fragment] as the specified type [T],
 * or by default the host [Activity].
 */
inline fun <reified T> Fragment.parentAs(): T? = targetFragment as? T ?: parentFragment as? T ?: activity as? T
