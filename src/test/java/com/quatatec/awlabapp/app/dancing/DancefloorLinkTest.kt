package com.quatatec.awlabapp.app.dancing

import com.belvadex.atlas.AuthApiClient
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 43: on an arm64 phone the Dancefloor link opens the game's wizard. */
@RunWith(RobolectricTestRunner::class)
class DancefloorLinkTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun theDancingLinkOpensTheWizard() {
        runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
        val app = launchApp("quatatec://dancing").get()
        waitUntil("the Dancefloor wizard") { app.outerNav().currentDestination?.id == R.id.dancingOnboardingFragment }
    }
}
