// Stands in for the phone's media session service under Robolectric (a controller's transport controls reach the
// session's callback), registered in robolectric.properties.
package host

import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.ReflectionHelpers
import java.util.WeakHashMap

/** Each session's callback, with the handler it runs on, kept by the session's token. */
@Implements(MediaSession::class, isInAndroidSdk = false)
class ShadowRoutedMediaSession : ShadowMediaSession() {
    @RealObject
    private lateinit var session: MediaSession

    @Implementation
    protected fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        val looper = handler?.looper ?: Looper.myLooper() ?: Looper.getMainLooper()
        if (callback == null) callbacks.remove(session.sessionToken) else callbacks[session.sessionToken] = callback to Handler(looper)
    }

    companion object {
        internal val callbacks = WeakHashMap<MediaSession.Token, Pair<MediaSession.Callback, Handler>>()
    }
}

/** Play, pause and stop go to the callback of the controller's session, on its handler. */
@Implements(MediaController.TransportControls::class, isInAndroidSdk = false)
class ShadowRoutedTransportControls {
    @RealObject
    private lateinit var controls: MediaController.TransportControls

    private fun send(command: (MediaSession.Callback) -> Unit) {
        val controller = ReflectionHelpers.getField<MediaController>(controls, "this$0")
        ShadowRoutedMediaSession.callbacks[controller.sessionToken]?.let { (callback, handler) -> handler.post { command(callback) } }
    }

    @Implementation
    protected fun play() = send { it.onPlay() }

    @Implementation
    protected fun pause() = send { it.onPause() }

    @Implementation
    protected fun stop() = send { it.onStop() }
}
