/*
 * Returns the wrapped fragment's arguments Bundle on every call, throwing IllegalStateException
 * when the fragment holds no arguments.
 */
package com.quatatec.awlabapp.app.new_hunt.map

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsGetter(
    private val fragment: Fragment
) : () -> Bundle {
    override operator fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
