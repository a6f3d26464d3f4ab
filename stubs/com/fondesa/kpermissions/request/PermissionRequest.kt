// Stands in for kpermissions 2.x (com.fondesa.kpermissions): a runtime-permission request through the Activity Result API.
package com.fondesa.kpermissions.request

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import java.util.concurrent.atomic.AtomicInteger

class PermissionRequest internal constructor(
    private val activity: () -> ComponentActivity,
    private val permissions: Array<out String>
) {
    private var accepted: ((Array<String>) -> Unit)? = null
    private var denied: ((Array<String>) -> Unit)? = null
    private var permanentlyDenied: ((Array<String>) -> Unit)? = null

    fun acceptedListener(listener: (Array<String>) -> Unit) { accepted = listener }

    fun deniedListener(listener: (Array<String>) -> Unit) { denied = listener }

    fun permanentlyDeniedListener(listener: (Array<String>) -> Unit) { permanentlyDenied = listener }

    /** Asks the user (or answers at once when every permission is already granted); the outcome reaches one listener. */
    fun send() {
        val host = activity()
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = host.activityResultRegistry.register(
            "kpermissions#${keys.getAndIncrement()}", ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            launcher.unregister()
            dispatch(host, results)
        }
        launcher.launch(arrayOf(*permissions))
    }

    private fun dispatch(host: Activity, results: Map<String, Boolean>) {
        val refused = permissions.filter { results[it] != true }
        if (refused.isEmpty()) {
            accepted?.invoke(arrayOf(*permissions))
            return
        }
        // Refused with no rationale to show: the user chose "don't ask again"
        val permanent = refused.filter { results[it] == false && !ActivityCompat.shouldShowRequestPermissionRationale(host, it) }
        // Without a permanently-denied listener a permanent denial is still a denial
        val permanentListener = permanentlyDenied
        if (permanent.isNotEmpty() && permanentListener != null) permanentListener(permanent.toTypedArray())
        else denied?.invoke(refused.toTypedArray())
    }

    private companion object {
        val keys = AtomicInteger()
    }
}
