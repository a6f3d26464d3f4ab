/*
 * Fixed status values for a pin's result.
 */
package com.quatatec.awlabapp.app.ar.map

object PinStatus {
    const val PIN_STATUS_DONE = "done"
    const val PIN_STATUS_ERROR = "error"
}
