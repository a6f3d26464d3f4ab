package com.quatatec.awlabapp.support

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.IMainInterface
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import org.robolectric.Shadows.shadowOf

/**
 * Test host standing in for MainActivity: an outer nav host (id outerNavHostFragment) on the app's
 * nav_graph, started at any destination; records what the screens ask of their activity.
 */
class OuterNavHostActivity : AppCompatActivity(), ILoaderView, IMainInterface {
    val errors = mutableListOf<String>()
    val mainCalls = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.outerNavHostFragment })
        supportFragmentManager.beginTransaction().add(R.id.outerNavHostFragment, NavHostFragment()).commitNow()
    }

    val navController: NavController get() = Navigation.findNavController(this, R.id.outerNavHostFragment)

    /** The fragment on screen. */
    val current: Fragment get() = supportFragmentManager.findFragmentById(R.id.outerNavHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** Starts the graph at [destination]; a screen of another graph is added by its class name. */
    fun start(destination: Int, args: Bundle? = null, className: String? = null) {
        val graph = navController.navInflater.inflate(R.xml.nav_graph)
        if (className != null) graph.addDestination(navController.navigatorProvider.getNavigator(FragmentNavigator::class.java)
            .createDestination().also { it.id = destination; it.className = className })
        graph.startDestination = destination
        navController.setGraph(graph, args)
        idle()
    }

    override fun showDialog(badge: Badge?, win: Boolean, type: String, animateUnlock: Boolean, live: Boolean, liveId: String?, liveQuiz: LiveQuiz?) {}
    override fun showErrorToast(message: String) { errors.add(message) }
    override fun showLoader(visibility: Boolean) {}
    override fun showUnlockBadgeFragment(badge: Badge, animate: Boolean) {}

    override fun gotoDiscovery() { mainCalls.add("gotoDiscovery") }
    override fun goToAcademy() { mainCalls.add("goToAcademy") }
    override fun gotoDancingHome() { mainCalls.add("gotoDancingHome") }
    override fun gotoDancingOnboarding() { mainCalls.add("gotoDancingOnboarding") }
    override fun showRankingDancing() { mainCalls.add("showRankingDancing") }
}

/** Runs posted main-thread work. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()
