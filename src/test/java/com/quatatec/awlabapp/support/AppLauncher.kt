package com.quatatec.awlabapp.support

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Starts the app as the launcher does (its MAIN/LAUNCHER activity, MainActivity), or with [data] as a link, up to resumed. */
fun launchApp(data: String? = null): ActivityController<MainActivity> {
    val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)
    data?.let { intent.setAction(Intent.ACTION_VIEW).data = android.net.Uri.parse(it) }
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

fun Activity.outerNav(): NavController = Navigation.findNavController(this, R.id.outerNavHostFragment)

/** The text of the last toast: MainActivity's error toast or a plain one. */
fun latestToastText(): String? = ShadowToast.getLatestToast()?.let { toast ->
    @Suppress("DEPRECATION")
    toast.view?.findViewById<TextView>(R.id.txtToastErrorMessage)?.text?.toString()
} ?: ShadowToast.getTextOfLatestToast()?.toString()

fun View.click() {
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
