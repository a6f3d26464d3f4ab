// Stands in for the phone's native GIF decoder (pl.droidsonroids.gif) under Robolectric, registered in robolectric.properties.
package host

import android.widget.ImageView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The GIF library decodes through a native library the JVM host can't load: its views fall back to a plain
 * drawable, as they do for a resource that isn't a GIF.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
class ShadowGifViewUtils {
    companion object {
        @JvmStatic
        @Implementation
        fun setResource(view: ImageView, background: Boolean, resId: Int) = false
    }
}
