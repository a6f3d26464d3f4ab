package com.quatatec.awlabapp.support

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The launcher's activity: MainActivity once it is in the build. */
private val mainActivity: Class<out Activity> = try {
    Class.forName("com.quatatec.awlabapp.app.MainActivity").asSubclass(Activity::class.java)
} catch (e: ClassNotFoundException) {
    OuterGraphActivity::class.java
}

/** Starts the app as the launcher does (or with [data] as a link), up to resumed. */
fun launchApp(data: String? = null): ActivityController<out Activity> {
    val intent = Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), mainActivity)
    data?.let { intent.setAction(Intent.ACTION_VIEW).data = android.net.Uri.parse(it) }
    return Robolectric.buildActivity(mainActivity, intent).setup()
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

/**
 * While MainActivity is not in the build: its layout (the outer nav host) and the loader/toast calls the screens make.
 * A screen whose class is not in the build yet is shown as an empty fragment.
 */
class OuterGraphActivity : AppCompatActivity(), ILoaderView {
    override fun onCreate(savedInstanceState: Bundle?) {
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment = try {
                super.instantiate(classLoader, className)
            } catch (e: Fragment.InstantiationException) {
                Fragment()
            }
        }
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun showErrorToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    override fun showLoader(visibility: Boolean) {}
    override fun showDialog(badge: Badge?, win: Boolean, type: String, animateUnlock: Boolean, live: Boolean, liveId: String?, liveQuiz: LiveQuiz?) {}
    override fun showUnlockBadgeFragment(badge: Badge, animate: Boolean) {}
}
