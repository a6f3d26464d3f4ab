// Stands in for kpermissions 2.x (com.fondesa.kpermissions): the listeners DSL.
package com.fondesa.kpermissions.dsl

import com.fondesa.kpermissions.request.PermissionRequest

/**
 * Lacks the library's onShouldShowRationale callback.
 */
class PermissionRequestDSL internal constructor(private val request: PermissionRequest) {

    fun onAccepted(callback: (Array<String>) -> Unit) = request.acceptedListener(callback)

    fun onDenied(callback: (Array<String>) -> Unit) = request.deniedListener(callback)

    fun onPermanentlyDenied(callback: (Array<String>) -> Unit) = request.permanentlyDeniedListener(callback)
}
