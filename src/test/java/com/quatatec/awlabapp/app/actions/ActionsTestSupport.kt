package com.quatatec.awlabapp.app.actions

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.todo.ToDoFragment
import com.quatatec.awlabapp.app.base.SkeletonAdapter
import com.quatatec.awlabapp.app.newecommerce.signIn
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Mario signs in and the app starts at its home. */
fun startLoggedIn(): AppCompatActivity {
    signIn()
    val app = launchApp().get()
    waitUntil("home") { app.outerNav().currentDestination?.id == R.id.homeFragment }
    return app
}

/** A link comes to the running app. */
fun AppCompatActivity.openLink(link: String) {
    ReflectionHelpers.callInstanceMethod<Unit>(this, "onNewIntent", ClassParameter.from(Intent::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))))
    idle()
}

/** The first fragment of type [T] anywhere in the activity, dialogs included. */
inline fun <reified T : Fragment> AppCompatActivity.find(): T? = find(supportFragmentManager, T::class.java)

fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? = fm.fragments.asSequence()
    .mapNotNull { if (type.isInstance(it)) type.cast(it) else find(it.childFragmentManager, type) }.firstOrNull()

/** Opens the Actions tab from the home's bottom menu, as a logged-in user does, and waits for the to-do list. */
fun AppCompatActivity.openActions(): ToDoFragment {
    findViewById<View>(R.id.lottieAnimationView3).click()
    // the actions themselves, not the skeleton rows shown while they load
    waitUntil("to-do actions") { (find<ToDoFragment>()?.view?.findViewById<RecyclerView>(R.id.rvActionsList)?.adapter as? SkeletonAdapter<*, *>)?.list?.size ?: 0 > 1 }
    idle()
    return find()!!
}

/** Taps the row at [position], laying the list out to reach it. */
fun RecyclerView.tapRow(position: Int) {
    waitUntil("row $position") {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 10000)
        findViewHolderForAdapterPosition(position) != null
    }
    findViewHolderForAdapterPosition(position)!!.itemView.click()
}

/** Taps the to-do row of action [id]. */
fun ToDoFragment.tap(id: String) {
    val rows = requireView().findViewById<RecyclerView>(R.id.rvActionsList)
    waitUntil("to-do row $id") { (rows.adapter as com.quatatec.awlabapp.app.actions.todo.ToDoAdapter).list.any { it.id == id } }
    rows.tapRow((rows.adapter as com.quatatec.awlabapp.app.actions.todo.ToDoAdapter).list.indexOfFirst { it.id == id })
}
