/*
 * Lists the two animation kinds, LOOP and END, that a ModelAnimation carries.
 */
package com.quatatec.awlabapp.app.ar.air.aircamera

enum class ModelAnimationType {
    LOOP, END
}
