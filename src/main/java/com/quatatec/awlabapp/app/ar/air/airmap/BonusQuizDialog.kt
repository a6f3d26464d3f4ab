/*
 * Shows the result of a bonus quiz in a dialog, with every label worded for either a win or a
 * loss. The Builder puts a Quiz parcelable and an optional points string into the arguments. When
 * the view is created, the close and continue controls are set to dismiss, and then the Quiz
 * argument decides which wording fills the layout. The points value is shown only for a win, and
 * its view is hidden when no points were supplied.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogBuilder
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.data.models.Quiz

class BonusQuizDialog : BaseDialogFragment() {

    companion object {
        /**
         * Argument keys that the Builder writes and that setUpView and setResultOk read back, so
         * the two sides must keep using the same constants.
         */
        const val ARG_QUIZ_RESULTS = "ARG_QUIZ_RESULTS"
        const val ARG_QUIZ_POINTS = "ARG_QUIZ_POINTS"
    }

    override val layoutResId: Int = R.layout.dialog_bonus_quiz_result
    override var dialogCancelable: Boolean = true
    override var requestCode: Int = 4

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps call requireView, so they can only run from this callback onward, once the
        // inflated view exists.
        setUpListeners()
        setUpView()
    }

    private fun setUpView() {
        // If the Quiz argument is absent, the let block is skipped and every text keeps whatever
        // the layout defines, because neither result branch runs.
        arguments?.getParcelable<Quiz>(ARG_QUIZ_RESULTS)?.let { quiz ->
            if (quiz.win)
                setResultOk()
            else setResultKo()
        }
    }

    private fun setResultKo() {
        requireView().findViewById<TextView>(R.id.txtFirstTitle).text = getString(R.string.modal_bonus_quiz_result_ko_first_title)
        requireView().findViewById<TextView>(R.id.txtArDialogAction).apply {
            text = getString(R.string.modal_bonus_quiz_result_ko_second_title)
            // The context is null only when the fragment is detached, and then the plain Color.RED
            // constant is used instead of the themed resource.
            setTextColor(this@BonusQuizDialog.context?.let { ContextCompat.getColor(it, R.color.red) } ?: Color.RED)
        }
        requireView().findViewById<TextView>(R.id.txtArLabel4).text = getString(R.string.modal_bonus_quiz_result_ko_earned)
        // A loss earns nothing, so both the bubbles count and its points label are hidden rather
        // than filled.
        requireView().findViewById<TextView>(R.id.txtArDialogBubbles).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtArLabel3).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtArDialogBottomLabel1).text =
            getString(R.string.modal_bonus_quiz_result_ko_sub_label)
        requireView().findViewById<TextView>(R.id.txtArDialogBottomLabel2).text =
            getString(R.string.modal_bonus_quiz_result_ko_sub_label_two)
        requireView().findViewById<Button>(R.id.btnContinueArDialog).text =
            getString(R.string.modal_bonus_quiz_result_ko_button)
    }

    private fun setResultOk() {
        requireView().findViewById<TextView>(R.id.txtFirstTitle).text = getString(R.string.modal_bonus_quiz_result_first_title)
        requireView().findViewById<TextView>(R.id.txtArDialogAction).apply {
            text = getString(R.string.modal_bonus_quiz_result_second_title)
            setTextColor(this@BonusQuizDialog.context?.let { ContextCompat.getColor(it, R.color.shamrock_green) } ?: Color.GREEN)
        }
        requireView().findViewById<TextView>(R.id.txtArLabel4).text = getString(R.string.modal_bonus_quiz_result_earned)
        // The lambda ends in an assignment and so yields Unit, which is not null. The elvis branch
        // therefore runs only when getString returns null, for example after quizPoints(null). In
        // that case only the bubbles view is hidden and txtArLabel3 still gets its label.
        arguments?.getString(ARG_QUIZ_POINTS)?.let { points ->
            requireView().findViewById<TextView>(R.id.txtArDialogBubbles).text = points
        } ?: requireView().findViewById<TextView>(R.id.txtArDialogBubbles).apply { visibility = View.GONE }
        requireView().findViewById<TextView>(R.id.txtArLabel3).text = getString(R.string.modal_bonus_quiz_result_points_label)
        requireView().findViewById<TextView>(R.id.txtArDialogBottomLabel1).text =
            getString(R.string.modal_bonus_quiz_result_sub_label)
        requireView().findViewById<TextView>(R.id.txtArDialogBottomLabel2).text =
            getString(R.string.modal_bonus_quiz_result_sub_label_two)
        requireView().findViewById<Button>(R.id.btnContinueArDialog).text =
            getString(R.string.modal_bonus_quiz_result_ok_button)
    }

    private fun setUpListeners() {
        // Both controls only dismiss, and nothing in this class hands a result back to a caller.
        requireView().findViewById<ImageView>(R.id.imgArDialogClose).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.btnContinueArDialog).setOnClickListener { dismiss() }
    }

    class Builder : BaseDialogBuilder<BonusQuizDialog>(::BonusQuizDialog) {
        /**
         * apply returns the Builder itself, so quiz and quizPoints can be chained in any order.
         */
        fun quiz(quiz: Quiz) = apply {
            args.putParcelable(ARG_QUIZ_RESULTS, quiz)
        }

        /**
         * A null here is stored as a null string, which makes a win hide the bubbles view.
         */
        fun quizPoints(bonusQuizPoints: String?) = apply {
            args.putString(ARG_QUIZ_POINTS, bonusQuizPoints)
        }
    }
}
