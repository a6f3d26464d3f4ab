/*
 * Declares a single no-argument callback, updatePoints, for implementers to define.
 */
package com.quatatec.awlabapp.app

interface UpdatePoints {
    fun updatePoints()
}
