// Stands in for Play services' Firebase Dynamic Links under Robolectric, registered in robolectric.properties.
package host

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Play services' Dynamic Links API is missing on the JVM host (its calls fail): here it answers as it does for a link
 * that is not a dynamic one, with no link data, so the app routes the intent's own link.
 */
@Implements(FirebaseDynamicLinks::class, isInAndroidSdk = false)
class ShadowFirebaseDynamicLinks {
    companion object {
        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseDynamicLinks = NoDynamicLinks
    }

    private object NoDynamicLinks : FirebaseDynamicLinks() {
        override fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData> = Tasks.forResult(null)
        override fun getDynamicLink(uri: Uri): Task<PendingDynamicLinkData> = Tasks.forResult(null)
        override fun createDynamicLink(): DynamicLink.Builder = throw UnsupportedOperationException()
    }
}
