/*
 * Runs the Atlas client and the app's API client against the backend that BackendRule provides for
 * each test. The first test walks a session: sign-up, sign-out, a refused and an accepted sign-in,
 * then a profile update read back through me. The second restores a session through a second
 * Atlas.init, then ends it when the backend expires it. The third makes setup fail under
 * maintenance and with the server stopped. The last makes one successful call per API area as a
 * signed-in user.
 */
package com.belvadex.atlas

import android.content.Context
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Atlas core and the app's clients against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class AtlasBackendTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * This is a getter, so each use builds a new AuthApiClient. The tests check Atlas's shared
     * state, not any client instance.
     */
    private val auth get() = AuthApiClient()

    @Test
    fun signUpSignInMeSignOut() = runBlocking {
        val user = AWUser(null, firstName = "Anna", lastName = "Verdi", fullName = "Anna Verdi", email = "anna@example.it",
            password = "Segreta1", agreeTerms = true, agreeNewsletter = true)
        assertTrue(auth.signup(user, null) is Result.Ok)
        assertTrue(auth.signout() is Result.Ok)
        assertFalse(Atlas.isLogged())

        // A wrong password must come back as Result.Error rather than Result.Exception, or the
        // cast throws. Its error carries the name WrongCredentials and HTTP code 401.
        val refused = auth.signin("anna@example.it", "Sbagliata1") as Result.Error
        assertEquals("WrongCredentials", refused.error.name)
        assertEquals(401, refused.error.code)
        assertFalse(Atlas.isLogged())

        assertTrue(auth.signin("anna@example.it", "Segreta1") is Result.Ok)
        (Atlas.user as AWUser).lastName = "Neri"
        // Atlas.user is edited in place, so the update sends lastName Neri. me() then reloads the
        // user, and the asserts check the new last name and the newsletter consent given at
        // sign-up.
        assertTrue(auth.updateUser(Atlas.user!!, null) is Result.Ok)
        assertTrue(auth.me() is Result.Ok)
        assertEquals("Neri", (Atlas.getUser() as AWUser).lastName)
        assertEquals(true, (Atlas.user as AWUser).agreeNewsletter)
        assertTrue(Atlas.accessToken!!.isNotEmpty())
    }

    @Test
    fun sessionIsKeptAcrossRestartsAndEndsWhenRefused() = runBlocking {
        assertTrue(auth.signin("mario.rossi@example.it", "Password1!") is Result.Ok)
        // a new application: Atlas reads the session back from its preferences
        Atlas.init(RuntimeEnvironment.getApplication(), com.quatatec.awlabapp.R.string.atlas_base_url, AWUser::class.java, "1.0.0")
        // After the second init, the signed-in state and email are read back from stored
        // preferences rather than kept from the earlier call.
        assertTrue(Atlas.isLogged())
        assertEquals("mario.rossi@example.it", Atlas.user?.email)
        assertTrue(Atlas.setup())

        var expired = 0
        Atlas.events.addSessionExpiredListener { expired++ }
        // Once the server expires sessions, the next authenticated call must fail as Result.Error,
        // fire the session-expired listener exactly once and leave Atlas logged out.
        backend.server.expireSessions()
        assertTrue(AWApiClient().getTodoActions() is Result.Error)
        assertEquals(1, expired)
        assertFalse(Atlas.isLogged())
    }

    @Test
    fun setupFailsWithoutBackendAndTellsMaintenance() = runBlocking {
        var maintenance = 0
        Atlas.events.addMaintenanceListener { maintenance++ }
        // Under maintenance, setup returns false and the maintenance listener fires once. After
        // stop, a call fails as Result.Exception rather than Result.Error, and setup still returns
        // false.
        backend.server.setMaintenance(true)
        assertFalse(Atlas.setup())
        assertEquals(1, maintenance)
        backend.server.stop()
        assertTrue(AWApiClient().getRanking() is Result.Exception)
        assertFalse(Atlas.setup())
    }

    @Test
    fun oneCallOfEachArea() = runBlocking {
        assertTrue(auth.signin("mario.rossi@example.it", "Password1!") is Result.Ok)
        val api = AWApiClient()
        assertTrue((api.getTodoActions() as Result.Ok).value.any { it.id == "act-quiz-sneaker" })
        assertEquals(3, (api.initQuiz("act-quiz-sneaker") as Result.Ok).value.questions?.size)
        assertEquals(404, (api.getQuiz("no-such-quiz") as Result.Error).error.code)
        assertTrue((api.getSurvey("act-survey-stile") as Result.Ok).value.questions!!.isNotEmpty())
        assertTrue((api.getAwards() as Result.Ok).value.isNotEmpty())
        assertTrue((api.getHuntContest() as Result.Ok).value.steps!!.isNotEmpty())
        // Every product returned for the query "air max" must have a name containing "Air Max".
        assertTrue((api.searchProducts("air max", 0, "") as Result.Ok).value.all { it.name.contains("Air Max") })
        assertTrue((api.getEcommerceBrands() as Result.Ok).value.isNotEmpty())
        // The next assert expects exactly one product item after this single addToCart, so the
        // cart must start empty for this user.
        assertTrue(api.addToCart("AW1001-42", 1, "42", "EU") is Result.Ok)
        assertEquals(1, (api.cart() as Result.Ok).value.productItems?.size)
        assertTrue(api.addProductToWishlist("AW1002") is Result.Ok)
        assertTrue((api.orders() as Result.Ok).value.isNotEmpty())
        assertEquals("PL-MI-1", (api.places(9.19f, 45.46f) as Result.Ok).value.first().externalId)
        assertTrue((api.placesByPlace("milano") as Result.Ok).value.all { it.label!!.contains("Milano") })
    }
}
