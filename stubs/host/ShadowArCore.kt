// Stands in for the phone's ARCore (Google Play Services for AR) under Robolectric, registered in robolectric.properties.
package host

import android.app.Activity
import android.content.Context
import com.google.ar.core.ArCoreApk
import com.google.ar.core.Session
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device supports AR and has ARCore installed: availability is SUPPORTED_INSTALLED, an install request INSTALLED. */
@Implements(ArCoreApk::class, isInAndroidSdk = false)
class ShadowArCoreApk {
    companion object {
        @JvmStatic
        @Implementation
        fun getInstance(): ArCoreApk = Installed
    }

    private object Installed : ArCoreApk() {
        override fun checkAvailability(context: Context?) = Availability.SUPPORTED_INSTALLED
        override fun requestInstall(activity: Activity?, userRequestedInstall: Boolean) = InstallStatus.INSTALLED
    }
}

/** ARCore's session opens without its native library (no camera tracking here); its config calls do nothing. */
@Implements(Session::class, isInAndroidSdk = false)
class ShadowArSession {
    @Implementation
    protected fun __constructor__(context: Context, features: Set<Session.Feature>) {
    }
}
