/*
 * Reads a fragment's argument Bundle at each call and throws IllegalStateException when the
 * fragment has none set.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Provide the arguments of a fragment.
 *
 */
class FragmentArgumentsProvider(
    private val fragment: Fragment
) : () -> Bundle {

    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
