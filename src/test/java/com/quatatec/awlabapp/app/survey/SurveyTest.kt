/*
 * Runs two surveys in a logged-in app and checks what the stubbed backend stored, reading its
 * store by reflection. The first survey opens from the to-do list, and its last card's button is
 * pressed before anything is answered to check that nothing is recorded. It then fills a choice, a
 * text, a date and a number, and checks the stored answers in card order. The second opens by deep
 * link, answers two cards, and checks the badge screen, the product it opens, the recorded answers
 * and that the collection visit is tracked.
 */
package com.quatatec.awlabapp.app.survey

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.google.gson.JsonObject
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.app.actions.find
import com.quatatec.awlabapp.app.actions.openActions
import com.quatatec.awlabapp.app.actions.openLink
import com.quatatec.awlabapp.app.actions.startLoggedIn
import com.quatatec.awlabapp.app.actions.tap
import com.quatatec.awlabapp.app.widgets.dialogs.CustomDialog
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.outerNav
import com.quatatec.awlabapp.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDatePickerDialog

/** A survey from the to-do list with its four card types, and the Huarache survey to its badge and product. */
@RunWith(RobolectricTestRunner::class)
class SurveyTest {
    @get:Rule
    val backend = BackendRule()
    private lateinit var app: AppCompatActivity

    /** The survey card at [position], laid out. */
    private fun card(position: Int): View {
        val list = app.findViewById<RecyclerView>(R.id.rvSurvey)
        // The list is measured and laid out at 1080 by 10000 pixels so every card gets a view
        // holder; without this, findViewHolderForAdapterPosition can return null and the !! would
        // throw.
        list.measure(0, 0); list.layout(0, 0, 1080, 10000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun awaitCards(count: Int) = waitUntil("survey cards") { app.findViewById<RecyclerView>(R.id.rvSurvey)?.adapter?.itemCount == count }

    /**
     * Reads the stub server's private store field by reflection; as a getter, it reads the field
     * again on each use.
     */
    private val store get() = StubBackend::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend.server)

    /** What the backend recorded for Mario's answers to survey [id]. */
    private fun recorded(id: String): JsonObject? {
        // stObj is called by reflection with a user id and a section name and returns the surveys
        // object keyed by survey id; getAsJsonObject gives null when that survey has nothing
        // recorded.
        val surveys = store.javaClass.getDeclaredMethod("stObj", String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(store, "u-1001", "surveys") as JsonObject
        return surveys.getAsJsonObject(id)
    }

    @Test
    fun aSurveyIsRefusedUntilEveryCardIsAnsweredThenRecorded() {
        app = startLoggedIn()
        app.openActions().tap("act-survey-stile")
        assertEquals(R.id.surveyFragment, app.outerNav().currentDestination!!.id)
        awaitCards(4)

        // Pressing the last card's button with nothing answered must keep the survey screen and
        // record nothing.
        card(3).findViewById<View>(R.id.btnSurveyCta).click()
        assertEquals(R.id.surveyFragment, app.outerNav().currentDestination!!.id)
        assertEquals(null, recorded("act-survey-stile"))

        card(0).findViewById<RadioGroup>(R.id.rgSurvey).check(2)
        card(1).findViewById<EditText>(R.id.etSurveyOpen).setText("Air Max 90")
        // Clicking the date field opens a date picker. updateDate takes a zero-based month, so
        // index 2 shows as month 03. The field reads day-month-year while the stored answer is
        // year-month-day.
        card(2).findViewById<EditText>(R.id.etSurveyDateNumber).click()
        (ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2024, 2, 5) }
            .getButton(DialogInterface.BUTTON_POSITIVE).click()
        assertEquals("05-03-2024", card(2).findViewById<EditText>(R.id.etSurveyDateNumber).text.toString())
        // The fourth card uses the same field id for a number entry.
        card(3).findViewById<EditText>(R.id.etSurveyDateNumber).setText("3")
        // With all four cards answered, progress reads 100%.
        assertEquals("100%", app.findViewById<TextView>(R.id.txtPercentage).text.toString())
        card(3).findViewById<View>(R.id.btnSurveyCta).click()

        waitUntil("badge progress dialog") { app.find<CustomDialog>() != null }
        // Answers are stored in card order, with the radio choice stored as its text value.
        assertEquals(listOf("running", "Air Max 90", "2024-03-05", "3"),
            recorded("act-survey-stile")!!.getAsJsonArray("answers").map { it.asJsonObject["answer"].asString })
    }

    @Test
    fun theHuaracheSurveyGivesItsBadgeAndLeadsToTheProduct() {
        app = startLoggedIn()
        app.openLink("quatatec://survey/huarache/survey-huarache")
        assertEquals(R.id.huaracheSurveyFragment, app.outerNav().currentDestination!!.id)
        awaitCards(2)
        card(0).findViewById<RadioGroup>(R.id.rgSurvey).check(1)
        card(1).findViewById<EditText>(R.id.etSurveyOpen).setText("Jeans e felpa")
        // This survey has two cards, so the second card's button submits it.
        card(1).findViewById<View>(R.id.btnSurveyCta).click()

        waitUntil("Huarache badge") { app.outerNav().currentDestination!!.id == R.id.huaracheBadgeFragment }
        assertEquals("Huarache Lover", app.findViewById<TextView>(R.id.txtBadgeName).text.toString())
        app.findViewById<View>(R.id.btnCollection).click()
        // Takes the first started activity that carries the product key, skipping any started
        // before it.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.first { it.hasExtra(ProductDetailsActivity.KEY_PRODUCT) }
        assertEquals("AW1003", opened.getStringExtra(ProductDetailsActivity.KEY_PRODUCT))
        assertFalse(recorded("survey-huarache") == null)
        // The hits list is fetched once and then polled, so the wait passes only if the store
        // appends to that same list.
        val hits = store.javaClass.getDeclaredField("deeplinkHits").apply { isAccessible = true }.get(store) as List<*>
        waitUntil("collection tracked") { hits.isNotEmpty() }
    }
}
