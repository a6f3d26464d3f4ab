package com.quatatec.awlabapp.app

import android.app.Application
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.dynamic.DynamicApiClient
import com.belvadex.dafne.configureDafne
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.melvarel.sdk.SMManager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.data.models.AWUser

/**
 * The application: sets up what the app's code expects before its first screen.
 */
class AWApplication : Application() {

    companion object {
        const val MODEL_PACKAGE = "com.quatatec.awlabapp.data.models"

        lateinit var instance: AWApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Analytics and the other Firebase services need the default app (options from values/settings.xml)
        FirebaseApp.initializeApp(this)
        val version = packageManager.getPackageInfo(packageName, 0).versionName ?: "1.0.0"
        Atlas.init(this, R.string.atlas_base_url, AWUser::class.java, version) { it.configureDafne(MODEL_PACKAGE) }
        DynamicApiClient.init(listOf(MODEL_PACKAGE))
        SMManager.getInstance().start(this)
        // Facebook app events: the checkout logs its purchases
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id))
        FacebookSdk.sdkInitialize(this)
    }
}
