// Stands in for the phone's CPU (its ABI list in the build properties) under Robolectric, registered in robolectric.properties.
package host

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSystemProperties

/** An arm64 phone: Build.SUPPORTED_ABIS and SUPPORTED_64_BIT_ABIS list arm64-v8a; every other property as Robolectric has it. */
@Suppress("ACCIDENTAL_OVERRIDE")
@Implements(className = "android.os.SystemProperties", isInAndroidSdk = false)
class ShadowDeviceAbis : ShadowSystemProperties() {
    companion object {
        private val ABIS = mapOf(
            "ro.product.cpu.abi" to "arm64-v8a",
            "ro.product.cpu.abilist" to "arm64-v8a,armeabi-v7a,armeabi",
            "ro.product.cpu.abilist64" to "arm64-v8a",
        )

        @JvmStatic
        @Implementation
        protected fun native_get(key: String): String = ABIS[key] ?: ShadowSystemProperties.native_get(key)

        @JvmStatic
        @Implementation
        protected fun native_get(key: String, def: String?): String? = ABIS[key] ?: ShadowSystemProperties.native_get(key, def)
    }
}
