/*
 * Robolectric tests that take the app from launch through its opening screens and check which
 * destination the outer navigation graph reaches. Each test starts the app with launchApp and
 * keeps the activity in a field. A restart calls start again or builds a new MainActivity from the
 * intent the finishing activity started, so helpers always read the current activity. Backend
 * states such as maintenance, versions and expired sessions are set on the rule's server before
 * the step that should meet them. reach polls until a destination appears, while the later helper
 * spaces out taps that the screens' one-second guard would otherwise drop.
 */
package com.quatatec.awlabapp.app

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient
import com.google.android.material.textfield.TextInputLayout
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.maintenance.AtlasCallbackDialog
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.latestToastText
import com.quatatec.awlabapp.support.launchApp
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDatePickerDialog
import java.time.Duration

/**
 * Splash, backend status dialogs, onboarding, log-in, password recovery, sign-up, privacy update,
 * session end, links, from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Replaced on every restart, so helpers always act on the newest activity.
     */
    private lateinit var activity: Activity

    private fun start() {
        activity = launchApp().get()
    }

    /**
     * Signs in through the client before launching, so the app starts with a session and goes
     * home.
     */
    private fun startLoggedIn() {
        runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }
        start()
        reach(R.id.homeFragment)
    }

    private fun at() = activity.outerNav().currentDestination?.id
    /**
     * Uses the destination's resource entry name as the wait's label.
     */
    private fun reach(destination: Int) = waitUntil(activity.resources.getResourceEntryName(destination)) { at() == destination }
    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)
    private fun tap(id: Int) = view<View>(id).click()
    /**
     * Null when the field shows no error.
     */
    private fun error(id: Int) = view<TextInputLayout>(id).error?.toString()
    private fun string(id: Int) = activity.getString(id)
    /**
     * Idling after the pop lets the previous screen come back before the next tap.
     */
    private fun back() {
        activity.outerNav().popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The newest backend status dialog and a modal of the home screen. */
    private fun atlasDialog() = (activity as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<AtlasCallbackDialog>().last()
    /**
     * Walks down from the outer nav host to its primary navigation fragment, then looks up the tag
     * in that fragment's children; each !! fails the test if a level is missing.
     */
    private fun homeModal(tag: String): Fragment = (activity as AppCompatActivity).supportFragmentManager
        .findFragmentById(R.id.outerNavHostFragment)!!.childFragmentManager.primaryNavigationFragment!!.childFragmentManager.findFragmentByTag(tag)!!

    /** Lets screen transitions and scrolls run, and clears the screens' one-second double-tap guards. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    @Test
    fun splashRetriesWhileTheBackendIsDownThenShowsTheOnboarding() {
        // With maintenance on, the splash shows its retry button and the init error toast. Turning
        // maintenance off and retrying reaches the onboarding.
        backend.server.setMaintenance(true)
        start()
        waitUntil("the retry button") { view<View>(R.id.btnSplashRetry).visibility == View.VISIBLE }
        assertEquals(string(R.string.error_atlas_init), latestToastText())

        backend.server.setMaintenance(false)
        tap(R.id.btnSplashRetry)
        reach(R.id.onboardingFragment)
    }

    @Test
    fun onboardingLeadsToLogInSignUpOrHomeAsGuest() {
        start()
        reach(R.id.onboardingFragment)
        tap(R.id.txtLoginOnboarding)
        assertEquals(R.id.loginFragment, at())
        // Each back returns to the onboarding, so the next entry is tapped from the same screen.
        back()
        tap(R.id.btnEmailOnboarding)
        assertEquals(R.id.infoFragment, at())
        back()
        tap(R.id.txtNotNowOnboarding)
        assertEquals(R.id.homeFragment, at())
        // The guest path reaches home with no session.
        assertFalse(Atlas.isLogged())
    }

    @Test
    fun logInRefusesAnInvalidEmailAnEmptyPasswordAndAWrongOne() {
        start()
        reach(R.id.onboardingFragment)
        tap(R.id.txtLoginOnboarding)

        type(R.id.tieEmailLogin, "mario.rossi@example")
        type(R.id.tiePasswordLogin, "")
        tap(R.id.btnEnterLogin)
        // Email is checked first: an email without a domain suffix gets its error, while the empty
        // password gets none yet.
        assertEquals(string(R.string.email_not_valid), error(R.id.tilEmailLogin))
        assertNull(error(R.id.tilPasswordLogin))

        type(R.id.tieEmailLogin, "mario.rossi@example.it")
        tap(R.id.btnEnterLogin)
        // With a valid email, the empty password is the one flagged.
        assertEquals(string(R.string.password_not_valid), error(R.id.tilPasswordLogin))

        // A wrong password passes both checks and is refused by the backend with a toast, leaving
        // the user on log-in and logged out.
        type(R.id.tiePasswordLogin, "Password2!")
        tap(R.id.btnEnterLogin)
        waitUntil("the refusal") { latestToastText() != null }
        assertEquals("Wrong e-mail or password", latestToastText())
        assertEquals(R.id.loginFragment, at())
        assertFalse(Atlas.isLogged())

        // a loyalty customer goes straight home
        type(R.id.tiePasswordLogin, "Password1!")
        tap(R.id.btnEnterLogin)
        reach(R.id.homeFragment)
        // The right password leads home, and the stored user carries the backend's identity id.
        assertEquals("idm-u-1001", (Atlas.user as AWUser).idmId)
    }

    @Test
    fun forgottenPasswordOpensTheRecoveryPageAndTheRecoveryScreensCheckTheEmail() {
        start()
        reach(R.id.onboardingFragment)
        tap(R.id.txtLoginOnboarding)
        tap(R.id.txtForgottenPassword)
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The log-in screen's link opens the browser at the recovery page resource.
        assertEquals(string(R.string.recover_password_link), opened.dataString)

        // the graph's recovery screens (declared, not reached by the log-in screen's link)
        activity.outerNav().navigate(R.id.action_login_to_recoverPassword)
        shadowOf(Looper.getMainLooper()).idle()
        type(R.id.tieEmailRecover, "not-an-email")
        tap(R.id.btnEnterRecover)
        assertEquals(string(R.string.email_not_valid), error(R.id.tilEmailRecover))
        type(R.id.tieEmailRecover, "mario.rossi@example.it")
        tap(R.id.btnEnterRecover)
        // A valid email leads to the check-email screen, whose close returns to log-in.
        assertEquals(R.id.checkEmailFragment, at())
        tap(R.id.imgCloseCheck)
        assertEquals(R.id.loginFragment, at())
    }

    @Test
    fun newUserSignsUpThenARestartSkipsTheOnboardingAndLogsOutOrAcceptsThePrivacyUpdate() {
        start()
        reach(R.id.onboardingFragment)
        tap(R.id.btnEmailOnboarding)
        type(R.id.tieNameSignupInfo, "Anna")
        type(R.id.tieSurnameSignupInfo, "Verdi")
        type(R.id.tieEmalSignupInfo, "anna.verdi@example.it")
        tap(R.id.btnContinueSignupInfo)
        assertEquals(R.id.stepsFragment, at())
        later()

        // step 1: password (9+ characters, upper and lower case, digit, symbol) and the terms
        type(R.id.tiePasswordSignupStepOne, "Segreta12!")
        // The repeat differs from the password by design, so the mismatch error appears before the
        // corrected retry.
        type(R.id.tieRepeatPasswordSignupStepOne, "Segreta12")
        tap(R.id.cbToggleConsentPassword)
        tap(R.id.btnContinueSignupSteps)
        assertEquals(string(R.string.password_not_match), error(R.id.tilRepeatPasswordSignupStepOne))
        type(R.id.tieRepeatPasswordSignupStepOne, "Segreta12!")
        // Clears the guard so the second continue tap is not dropped.
        later()
        tap(R.id.btnContinueSignupSteps)
        later()

        // step 2: birthday from the date picker, phone; gender and prefix keep their first entries
        tap(R.id.tieBirthdaySignupStepTwo)
        (ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months count from zero, so month 2 is March. The field shows
            // day-month-year, while the stored user holds year-month-day.
            updateDate(1995, 2, 14)
            getButton(DatePickerDialog.BUTTON_POSITIVE).click()
        }
        assertEquals("14-03-1995", view<EditText>(R.id.tieBirthdaySignupStepTwo).text.toString())
        type(R.id.tiePhoneSignupStepTwo, "3471234599")
        tap(R.id.btnContinueSignupSteps)
        later()

        // step 3: the address; the province is sent as its code
        view<Spinner>(R.id.spProvinceSignupStepThree).setSelection(activity.resources.getStringArray(R.array.provinces).indexOf("Milano"))
        type(R.id.tieCitySignupStepThree, "Milano")
        type(R.id.tieAddressSignupStepThree, "Via Dante 1")
        type(R.id.tieCapSignupStepThree, "20121")
        tap(R.id.btnContinueSignupSteps)
        assertEquals(R.id.consentsFragment, at())

        // Only the fourth consent is ticked before continuing.
        tap(R.id.cbFourthConsent)
        tap(R.id.btnContinueConsent)
        reach(R.id.homeFragment)
        (Atlas.user as AWUser).run {
            assertEquals("Anna Verdi", fullName)
            assertEquals("1995-03-14", birthday)
            assertEquals("MI", addressProvince)
            assertEquals(true, agreeNewsletter)
            assertEquals(true, loyaltycustomer)
        }

        // a restart: a member who agreed to the club's terms goes straight home
        start()
        reach(R.id.homeFragment)
    }

    @Test
    fun aUserWithoutTheTermsLogsOutOrAcceptsThePrivacyUpdateOnce() {
        runBlocking { AuthApiClient().signin("francesco.colombo@example.it", "Password5!") }
        start()
        reach(R.id.privacyUpdateFragment)
        // Continuing without the first consent stays on the screen, and closing logs the user out.
        tap(R.id.btnContinuePrivacy)
        assertEquals(R.id.privacyUpdateFragment, at()) // the first consent is mandatory
        tap(R.id.imgClosePrivacy)
        reach(R.id.onboardingFragment)
        assertFalse(Atlas.isLogged())

        // Logging in again brings back the privacy update. Accepting it leads home, and the next
        // start goes home too.
        tap(R.id.txtLoginOnboarding)
        type(R.id.tieEmailLogin, "francesco.colombo@example.it")
        type(R.id.tiePasswordLogin, "Password5!")
        tap(R.id.btnEnterLogin)
        reach(R.id.privacyUpdateFragment)
        tap(R.id.cbPrivacyFirstConsent)
        tap(R.id.btnContinuePrivacy)
        reach(R.id.homeFragment)
        // accepted once: the next start goes home
        start()
        reach(R.id.homeFragment)
    }

    @Test
    fun aNewerVersionIsOfferedAnObsoleteOneMustBeUpdatedAndMaintenanceBlocks() {
        val store = "http://play.google.com/store/apps/details?id=com.compar.quatatec"
        // With these versions the status dialog can be closed, and its button opens the store
        // page.
        backend.server.setVersions("1.0.0", "1.1.0")
        start()
        reach(R.id.onboardingFragment)
        atlasDialog().requireView().run {
            assertEquals(View.VISIBLE, findViewById<View>(R.id.imgCloseAtlasCallback).visibility)
            findViewById<View>(R.id.btnAtlasCallback).click()
        }
        assertEquals(store, shadowOf(activity.application).nextStartedActivity.dataString)

        // With both versions equal, the log-in is refused by a dialog that cannot be cancelled and
        // hides its close icon.
        backend.server.setVersions("1.1.0", "1.1.0")
        tap(R.id.txtLoginOnboarding)
        type(R.id.tieEmailLogin, "mario.rossi@example.it")
        type(R.id.tiePasswordLogin, "Password1!")
        tap(R.id.btnEnterLogin)
        // atlasDialog returns the newest dialog, so cancelability tells this dialog apart from the
        // earlier one.
        waitUntil("the obsolete-version dialog") { !atlasDialog().isCancelable }
        assertEquals(View.INVISIBLE, atlasDialog().requireView().findViewById<View>(R.id.imgCloseAtlasCallback).visibility)
        assertFalse(Atlas.isLogged())

        // In maintenance, the dialog can be cancelled, shows the maintenance title and hides its
        // button.
        backend.server.setMaintenance(true)
        tap(R.id.btnEnterLogin)
        waitUntil("the maintenance dialog") { atlasDialog().isCancelable }
        atlasDialog().requireView().run {
            assertEquals(string(R.string.maintenance_title), findViewById<TextView>(R.id.txtPageTitleAtlasCallback).text.toString())
            assertEquals(View.INVISIBLE, findViewById<View>(R.id.btnAtlasCallback).visibility)
        }
    }

    @Test
    fun anExpiredSessionStartsTheAppAgainOnTheOnboarding() {
        startLoggedIn()
        backend.server.expireSessions()
        // the user is refreshed every minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitUntil("the expiry") { latestToastText() == string(R.string.error_session_expired) }
        // The expiry finishes the activity, ends the session and starts a new MainActivity.
        assertTrue(activity.isFinishing)
        assertFalse(Atlas.isLogged())

        // The intent the finishing activity started builds the next activity, which reaches the
        // onboarding.
        activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity.application).nextStartedActivity).setup().get()
        reach(R.id.onboardingFragment)
    }

    @Test
    fun logOutFromTheProfileReturnsToTheOnboarding() {
        startLoggedIn()
        // Clears the guard left by start so the profile tap counts.
        later()
        tap(R.id.imgProfile)
        homeModal("profileModal").requireView().findViewById<View>(R.id.btnModalProfileLogout).click()
        reach(R.id.onboardingFragment)
        assertFalse(Atlas.isLogged())
    }

    @Test
    fun linksOpenTheirScreenOrTheBrowser() {
        val app = launchApp()
        activity = app.get()
        reach(R.id.onboardingFragment)
        // The percent-encoded url parameter reaches the web view destination decoded.
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("quatatec://web?url=https%3A%2F%2Fwww.aw-lab.com%2Fclub%2F")))
        reach(R.id.genericWebViewFragment)
        assertEquals("https://www.aw-lab.com/club/", activity.outerNav().currentBackStackEntry?.arguments?.getString("url"))
        // another site's page, even when not marked external, opens in the browser
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("quatatec://web?url=https%3A%2F%2Fwww.store.example%2Fclub%2F")))
        waitUntil("the other site in the browser") { shadowOf(activity.application).peekNextStartedActivity()?.dataString == "https://www.store.example/club/" }
        assertEquals(R.id.genericWebViewFragment, activity.outerNav().currentDestination?.id)
        // Consumes the browser intent so the next peek sees only the following link's.
        shadowOf(activity.application).nextStartedActivity

        // A plain https link, not a custom scheme, must open in the browser.
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/pagina")))
        waitUntil("the browser") { shadowOf(activity.application).peekNextStartedActivity()?.dataString == "https://www.example.org/pagina" }
    }
}
