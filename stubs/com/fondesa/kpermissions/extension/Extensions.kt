// Stands in for kpermissions 2.x (com.fondesa.kpermissions): the builder and listeners extensions.
package com.fondesa.kpermissions.extension

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import com.fondesa.kpermissions.builder.PermissionRequestBuilder
import com.fondesa.kpermissions.dsl.PermissionRequestDSL
import com.fondesa.kpermissions.request.PermissionRequest

fun Activity.permissionsBuilder(vararg permissions: String) = PermissionRequestBuilder({
    requireNotNull(this as? ComponentActivity) { "a permission request needs a ComponentActivity" }
}, permissions)

/** The fragment's activity is looked up when the request is sent. */
fun Fragment.permissionsBuilder(vararg permissions: String) = PermissionRequestBuilder({ requireActivity() }, permissions)

fun PermissionRequest.listeners(block: PermissionRequestDSL.() -> Unit) = PermissionRequestDSL(this).block()
