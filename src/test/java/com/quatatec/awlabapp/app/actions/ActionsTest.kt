package com.quatatec.awlabapp.app.actions

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.done.DoneAdapter
import com.quatatec.awlabapp.app.actions.done.DoneFragment
import com.quatatec.awlabapp.app.actions.modals.QuestionModal
import com.quatatec.awlabapp.app.actions.modals.SocialModal
import com.quatatec.awlabapp.app.actions.todo.ToDoAdapter
import com.quatatec.awlabapp.app.actions.todo.ToDoFragment
import com.quatatec.awlabapp.app.widgets.dialogs.EventDialog
import com.quatatec.awlabapp.support.BackendRule
import com.quatatec.awlabapp.support.idle
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import androidx.core.os.bundleOf
import kotlinx.coroutines.runBlocking
import com.quatatec.awlabapp.support.click
import com.quatatec.awlabapp.support.latestToastText
import com.quatatec.awlabapp.support.waitUntil
import com.theartofdev.edmodo.cropper.CropImageActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Actions tab's to-do and done lists, a question and a code answered, a social action's link, a photo upload. */
@RunWith(RobolectricTestRunner::class)
class ActionsTest {
    @get:Rule
    val backend = BackendRule()
    private lateinit var app: AppCompatActivity
    private lateinit var todo: ToDoFragment

    private fun open() {
        app = startLoggedIn()
        todo = app.openActions()
    }

    /**
     * Reads the adapter again on each call, so checks inside `waitUntil` see the list after a
     * refresh. The cast throws if the list holds another adapter at that moment.
     */
    private fun todoIds() = (todo.requireView().findViewById<RecyclerView>(R.id.rvActionsList).adapter as ToDoAdapter).list.map { it.id }

    @Test
    fun toDoAndDoneListsShowTheUsersActions() {
        open()
        // `containsAll` ignores order and extra actions, so other to-do rows don't break the
        // check.
        waitUntil("the user's actions") { todoIds().containsAll(listOf("act-quiz-sneaker", "act-survey-stile", "act-question-taglia", "act-live-venerdi")) }
        // The Instagram action is already followed, so it belongs to the done list checked below.
        assertFalse("act-instagram-follow" in todoIds())

        app.findViewById<TextView>(R.id.txtActionDone).click()
        // The safe calls keep the condition false, not throwing, until `DoneFragment` and its list
        // exist.
        waitUntil("done actions") { app.find<DoneFragment>()?.view?.findViewById<RecyclerView>(R.id.rvActionsList)?.adapter?.itemCount == 1 }
        val done = app.find<DoneFragment>()!!.requireView().findViewById<RecyclerView>(R.id.rvActionsList).adapter as DoneAdapter
        assertEquals("Segui su Instagram", done.list.single().title)
    }

    @Test
    fun aQuestionIsAnsweredAndGivesTheBadgeDialog() {
        open()
        todo.tap("act-question-taglia")
        val modal = app.find<QuestionModal>()!!.requireView()
        assertEquals("Che numero di scarpa porti?", modal.findViewById<TextView>(R.id.txtModalQuestionLabel).text.toString())
        modal.findViewById<Spinner>(R.id.spModalQuestion).setSelection(12)
        modal.findViewById<Button>(R.id.btnQuestionModal).click()

        waitUntil("badge dialog") { app.find<EventDialog>() != null }
        waitUntil("to-do refreshed") { "act-question-taglia" !in todoIds() }
    }

    @Test
    fun aCodeIsRefusedWhenEmptyOrWrongAndAcceptedWhenRight() {
        open()
        todo.tap("act-code-negozio")
        val modal = app.find<QuestionModal>()!!.requireView()
        val field = modal.findViewById<EditText>(R.id.tieModalQuestion)
        val send = modal.findViewById<Button>(R.id.btnQuestionModal)
        send.click()
        // The empty send is refused without a request, so the modal is checked at once, with no
        // wait.
        assertNotNull(app.find<QuestionModal>())

        field.setText("SBAGLIATO")
        send.click()
        // The wrong code reaches the backend, and the refusal is shown only as a toast, so the
        // test polls for its text.
        waitUntil("refusal") { latestToastText() == "Codice non valido" }

        field.setText("NEGOZIO2024")
        send.click()
        waitUntil("code accepted") { "act-code-negozio" !in todoIds() }
    }

    @Test
    fun aSocialActionOpensItsLink() {
        open()
        // Mario has followed already: the same sheet, as the to-do list shows it, for the Instagram action
        val follow = (runBlocking { AWApiClient().getAction("act-instagram-follow") } as Result.Ok).value
        // The followed action has no to-do row to tap (see the to-do check above), so the modal is
        // shown by hand with the fetched action under `ACTION_KEY`.
        SocialModal().apply { arguments = bundleOf("ACTION_KEY" to follow) }.show(todo.childFragmentManager, "socialModal")
        // Runs the pending fragment transaction so the modal's view exists before it is searched.
        idle()
        app.find<SocialModal>()!!.requireView().findViewById<Button>(R.id.btnSocialModal).click()
        // Drains the started activities until none is left. `last` throws if none of them is an
        // `ACTION_VIEW` intent.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.last { it.action == Intent.ACTION_VIEW }
        assertEquals("http://www.instagram.com/sneakers_it", opened.dataString)
    }

    @Test
    fun aPhotoIsCroppedCompressedAndUploaded() {
        open()
        val image = File(app.cacheDir, "outfit.jpg")
        // A real 200×300 JPEG on disk, so the cropper has a file to read when its picker answers
        // with this file's URI.
        image.outputStream().use { Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        todo.tap("act-photo-outfit")
        app.find<SocialModal>()!!.requireView().findViewById<Button>(R.id.btnSocialModal).click()
        val crop = shadowOf(app).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, crop.intent.component!!.className)
        // the cropper asks for a picture, crops it and answers its file
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        // Answers the cropper's own picker request with `RESULT_OK` and the image's file URI.
        shadowOf(cropper).receiveResult(shadowOf(cropper).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // Hands the cropper's result back to `app` as the answer to its crop request, as the
        // system would on a device.
        shadowOf(app).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)

        waitUntil("photo dialog") { app.find<EventDialog>() != null }
        waitUntil("to-do refreshed") { "act-photo-outfit" !in todoIds() }
    }
}
