// Stands in for kpermissions 2.x (com.fondesa.kpermissions): the request builder.
package com.fondesa.kpermissions.builder

import androidx.activity.ComponentActivity
import com.fondesa.kpermissions.request.PermissionRequest

class PermissionRequestBuilder internal constructor(
    private val activity: () -> ComponentActivity,
    private val permissions: Array<out String>
) {
    fun build() = PermissionRequest(activity, permissions)
}
