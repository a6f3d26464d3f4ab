/*
 * Checks the Preferences object under Robolectric: values come back after each setter, a null
 * brand clears the stored one, and AR onboarding completion is kept per contest id.
 */
package com.quatatec.awlabapp.data.storage

import com.quatatec.awlabapp.app.new_hunt.map.GameModeDialog
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    @Test
    fun keepsValuesAndClearsTheBrand() {
        val brand = HomeBrandItem("1", "b1", "nike", "Nike", "https://img/nike.png")
        Preferences.setPreferredBrand(brand)
        Preferences.setGameMode(GameModeDialog.GameMode.HOME)
        assertEquals(brand, Preferences.getPreferredBrand())
        assertEquals(GameModeDialog.GameMode.HOME, Preferences.getGameMode())
        // Once a game mode has been set, the mode modal is expected to count as shown.
        assertTrue(Preferences.isGameModeModalShown())
        Preferences.setPreferredBrand(null)
        assertNull(Preferences.getPreferredBrand())
    }

    @Test
    fun aNewContestShowsTheOnboardingOnce() {
        Preferences.setArOnBoardingCompleted(true, "contest-1")
        assertTrue(Preferences.isArOnBoardingCompleted("contest-1"))
        // The first query for an unseen contest reads false. The test expects that read to record
        // the contest, so the same query on the next line reads true.
        assertFalse(Preferences.isArOnBoardingCompleted("contest-2"))
        assertTrue(Preferences.isArOnBoardingCompleted("contest-2"))
    }
}
