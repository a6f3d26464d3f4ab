/*
 * Shows a bottom sheet that summarises a quiz passed in the fragment arguments, and starts that
 * quiz from its button. onCreateView only inflates the layout and wires the close icon.
 * onViewCreated then reads the quiz and pin id, wires the start button and calls populateFields,
 * which needs both values set first. The button passes the same quiz and pin id to the activity's
 * outer navigation host.
 */
package com.quatatec.awlabapp.app.actions.modals

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.app.quiz.QuizFragmentDirections
import com.quatatec.awlabapp.data.models.Quiz
import kotlin.math.ceil

class QuizModal : RoundedBottomSheetDialogFragment() {
    companion object {
        /**
         * The caller must put the Parcelable quiz and the integer pin id under these keys;
         * onViewCreated reads them back.
         */
        const val QUIZ_KEY = "QUIZ_KEY"
        const val PIN_ID = "PIN_ID"
    }

    private var quiz: Quiz? = null
    /**
     * Stays -1 only when there are no arguments at all; if arguments exist, getInt returns 0 for a
     * missing PIN_ID.
     */
    private var pinId: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.modal_quiz, container, false)

        val imgDismissModalQuiz = view.findViewById<ImageView>(R.id.imgDismissModalQuiz)
        imgDismissModalQuiz.setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // A missing key, or a Parcelable of another type, leaves quiz null, so the title, the
            // details and the start button all do nothing.
            quiz = it.getParcelable<Parcelable>(QUIZ_KEY) as? Quiz
            pinId = it.getInt(PIN_ID)
        }

        if (this.quiz != null) {
            val txtModalQuizLabel = requireView().findViewById<TextView>(
                R.id.txtModalQuizLabel
            )
            txtModalQuizLabel.text = this.quiz!!.title
        }

        val btnQuizModal = requireView().findViewById<Button>(R.id.btnQuizModal)
        btnQuizModal.setOnClickListener {
            this.quiz?.let {
                if (dialog !== null) dialog?.dismiss()
                val action = QuizFragmentDirections.actionGlobalQuiz(it, pinId)
                (activity as MainActivity).outerNavHost.navigate(action)
            }
        }
        populateFields()
    }

    /**
     * Every lookup goes through requireView, so this must run only after the view exists, as it
     * does at the end of onViewCreated.
     */
    private fun populateFields() {
        if ((this.quiz != null) && this.quiz != null) {
            val txtModalQuizLabel = requireView().findViewById<TextView>(
                R.id.txtModalQuizLabel
            )
            txtModalQuizLabel.text = this.quiz!!.title
            if (context !== null) {
                // With no badge image, or no context, the badge view is set to GONE rather than
                // left blank.
                if (this.quiz!!.badge?.image !== null) {
                    GlideApp.with(requireContext())
                        .load(this.quiz!!.badge?.image)
                        .into(requireView().findViewById(R.id.imgModalQuizBadge))
                } else {
                    requireView().findViewById<ImageView>(R.id.imgModalQuizBadge).visibility =
                        View.GONE
                }
            } else {
                requireView().findViewById<ImageView>(R.id.imgModalQuizBadge).visibility =
                    View.GONE
            }

            requireView().findViewById<TextView>(
                R.id.txtModalQuizTotalTimeLabel
            ).visibility = View.VISIBLE
            // The time shown below is questions times seconds per question, rounded up to minutes:
            // 7 questions at 20 seconds give 140 / 60.0 = 2.33, which shows as 3. A null
            // seconds_per_question shows 0.
            requireView().findViewById<TextView>(
                R.id.txtModalQuizTotalQuestions
            ).text = this.quiz!!.questions_count.toString()

            // Total time in minutes, rounded up
            requireView().findViewById<TextView>(
                R.id.txtModalQuizTotalTime
            ).text = ceil(
                (this.quiz!!.questions_count * (this.quiz!!.seconds_per_question
                    ?: 0)) / 60.0
            ).toInt()
                .toString()

            // The pass mark and the "/" + count label sit side by side, so 6 and 10 read as 6/10.
            requireView().findViewById<TextView>(
                R.id.txtModalQuizCorrectAnswers
            ).text = this.quiz!!.min_correct_answers
            requireView().findViewById<TextView>(
                R.id.txtModalQuizCorrectAnswersLabel
            ).text = "/" + this.quiz!!.questions_count
        }
    }
}
