// Stands in for Play services' instance-id token service under Robolectric (firebase-iid 20.1.5 looks for it through
// its class zzao and asks it for tokens through zzt), registered in robolectric.properties.
package host

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Collections
import java.util.UUID

/**
 * Each token request gets a fresh token. The library asks once per install and keeps the answer; it asks again
 * when the token is refreshed (instance id deleted), so a refresh brings a new token.
 */
@Implements(className = "com.google.firebase.iid.zzt", isInAndroidSdk = false)
class ShadowInstanceIdTokenService {
    @Implementation
    fun zza(instanceId: String?, senderId: String?, scope: String?): Task<String> = Tasks.forResult(("fcm-" + UUID.randomUUID()).also { issued += it })

    companion object {
        /** The tokens handed out so far (in every test of the run), oldest first. */
        val issued: MutableList<String> = Collections.synchronizedList(mutableListOf())
    }
}

/** The phone has Play services with its instance-id service (1: reached as a service). */
@Implements(className = "com.google.firebase.iid.zzao", isInAndroidSdk = false)
class ShadowInstanceIdServicePresence {
    @Implementation
    fun zzb(): Int = 1
}
