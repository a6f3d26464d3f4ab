/*
 * Plays a quiz from the to-do list: it opens the modal, starts the quiz, answers one question
 * wrong and two right, then checks the return home and that the backend records a win. The nested
 * answer helper keys each step on a given button text. It clicks that button for a right answer
 * and any other button for a wrong one, then waits for the question to change or for the screen to
 * leave the quiz.
 */
package com.quatatec.awlabapp.app.quiz

import android.widget.Button
import android.widget.TextView
import com.belvadex.atlas.Result
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.actions.modals.QuizModal
import com.quatatec.awlabapp.app.actions.openActions
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.app.actions.tap
import com.quatatec.awlabapp.app.widgets.dialogs.CustomDialog
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/** An instant-win quiz from the to-do list, played to its result. */
@RunWith(RobolectricTestRunner::class)
class QuizTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun aQuizWithOneWrongAndTwoRightAnswersIsWonAndShowsItsBadge() {
        val app = startLoggedIn()
        app.openActions().tap("act-quiz-sneaker")
        waitUntil("quiz modal") { app.find<QuizModal>() != null }
        val modal = app.find<QuizModal>()!!.requireView()
        // The modal shows the number of correct answers needed, 2 here, which the two right
        // answers below reach.
        assertEquals("2", modal.findViewById<TextView>(R.id.txtModalQuizCorrectAnswers).text.toString())
        // frames come with the clock (as on a device), so the countdown's 15-second arc doesn't run out at once
        ShadowChoreographer.setPaused(true)
        modal.findViewById<Button>(R.id.btnQuizModal).click()
        waitUntil("quiz screen") { app.outerNav().currentDestination!!.id == R.id.quizFragment }

        val buttons = listOf(R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4).map { app.findViewById<Button>(it) }
        val question = app.findViewById<TextView>(R.id.txtQuizQuestion)
        fun answer(text: String, right: Boolean) {
            waitUntil("question with $text") { buttons.any { it.text == text } }
            val asked = question.text
            // (it.text == text) == right picks the button with that text when right is true and
            // the first other button when it is false.
            buttons.first { (it.text == text) == right }.click()
            // After the last answer the question text may stay the same, so leaving the quiz
            // screen also ends the wait.
            waitUntil("next") { question.text != asked || app.outerNav().currentDestination!!.id != R.id.quizFragment }
        }
        answer("1987", right = false)
        answer("Stan Smith", right = true)
        // After one wrong and one right answer, the goal counter reads 1.
        assertEquals("1", app.findViewById<TextView>(R.id.imgQuizGoalCurrent).text.toString())
        answer("Asics", right = true)

        waitUntil("badge progress dialog") { app.find<CustomDialog>() != null }
        assertEquals(R.id.homeFragment, app.outerNav().currentDestination!!.id)
        // The quiz is fetched again from the backend to check that the win was stored, not only
        // shown.
        val quiz = (runBlocking { AWApiClient().getQuiz("act-quiz-sneaker") } as Result.Ok).value!!
        assertTrue(quiz.win)
    }
}

