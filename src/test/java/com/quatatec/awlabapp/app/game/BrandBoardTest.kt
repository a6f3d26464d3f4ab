/*
 * Opens the brand board's deep link as a signed-in user. It checks that the first place's points
 * switch from the week figure to the month figure when the tab control is tapped.
 */
package com.quatatec.awlabapp.app.game

import android.view.View
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.openLink
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.waitUntil
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A brand board's week and month tabs show their own figures. */
@RunWith(RobolectricTestRunner::class)
class BrandBoardTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theBoardSwitchesBetweenWeekAndMonth() {
        val app = startLoggedIn()
        app.openLink("quatatec://perfetta/leadboard")
        // Held once and reread, so both waits check the same TextView; toString is needed because
        // text is a CharSequence.
        val first = app.findViewById<TextView>(R.id.txtLiveRankFirstPoints)
        waitUntil("week figures") { first.text.toString() == "22" }
        app.findViewById<View>(R.id.txtActionDone).click()
        waitUntil("month figures") { first.text.toString() == "64" }
    }
}
