package com.quatatec.awlabapp.app.newecommerce

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.app.newecommerce.home.EcommerceHomeFragment
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.data.storage.Preferences
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.waitUntil
import com.belvadex.atlas.AuthApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Mario, whose shop gender is [gender], starts the app and opens the Shop from the home's bottom menu. */
fun openShop(gender: GenderPreference = GenderPreference.MAN): EcommerceHomeFragment {
    Preferences.addGenderPreference(gender.code)
    val app = startLoggedIn()
    app.findViewById<View>(R.id.lottieAnimationView2).click()
    waitUntil("the shop") { app.find<EcommerceHomeFragment>()?.view != null }
    return app.find()!!
}

/** The activity the app started, built from the app's intent as the system would (a permission request made meanwhile is passed over). */
inline fun <reified A : Activity> started(): A {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    waitUntil(A::class.simpleName!!) {
        while (app.peekNextStartedActivity()?.action == "android.content.pm.action.REQUEST_PERMISSIONS") app.nextStartedActivity
        app.peekNextStartedActivity()?.component?.className == A::class.java.name
    }
    return Robolectric.buildActivity(A::class.java, app.nextStartedActivity).setup().get()
}

/** Taps the row of [list] whose view [id] reads [text]. */
fun tapRow(list: View, id: Int, text: String) = recyclerIn(list).rows().first { it.findViewById<TextView>(id)?.text?.toString() == text }.click()

/** Runs posted and delayed work (answers come from the IO threads) until [done] holds, for at most 5 s. */
fun settle(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        assertTrue("not reached in 5 s", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

fun signIn() = runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }

/** The RecyclerView at [view] or inside it (EasyRecyclerView wraps one). */
fun recyclerIn(view: View): RecyclerView =
    view as? RecyclerView ?: (view as ViewGroup).getChildAt(0) as RecyclerView

/** Lays the list out at a phone's size so that its rows exist. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    return (0 until childCount).map { getChildAt(it) }
}

/** Mario opens the Shop's profile at its section [title] ("Indirizzi", "Ordini"). */
fun profileSection(title: String): View {
    val shop = openShop()
    shop.requireView().findViewById<View>(R.id.profile).click()
    val modal = shop.childFragmentManager.findFragmentByTag("profileModal")!!.requireView()
    tapRow(modal.findViewById(R.id.rvModalProfileSections), R.id.txtTitleItemModalProfile, title)
    return modal
}
