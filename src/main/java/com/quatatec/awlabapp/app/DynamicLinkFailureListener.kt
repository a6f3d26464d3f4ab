/*
 * Logs dynamic link lookup failures as warnings, tagged with MainActivity's simple class name and
 * carrying the exception.
 */
package com.quatatec.awlabapp.app

import android.util.Log

import com.google.android.gms.tasks.OnFailureListener

internal object DynamicLinkFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w(MainActivity::class.java.simpleName, "getDynamicLink:onFailure", e)
    }
}
