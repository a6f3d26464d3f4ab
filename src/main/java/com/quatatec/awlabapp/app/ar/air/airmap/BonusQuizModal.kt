/*
 * Presents a bonus quiz offer as a rounded bottom sheet and passes the user's choice to the parent
 * fragment. The Builder stores the quiz id, the expiry Date as a Serializable and the rules text
 * in the arguments. onViewCreated copies these into fields before setUpUi reads them. The play
 * button notifies the parent and dismisses, and every dismissal also reports through onDismiss. A
 * parent that doesn't implement BonusQuizModalListener gets no callbacks, because the as? cast
 * yields null.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogBuilder
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.app.ext.toString
import java.util.Date

class BonusQuizModal : RoundedBottomSheetDialogFragment() {
    companion object {
        const val QUIZ_ID = "QUIZ_ID"
        const val QUIZ_EXPIRES_AT = "QUIZ_EXPIRES_AT"
        const val QUIZ_RULES = "QUIZ_RULES"
    }

    /**
     * Assigned only in populateFields, and only when arguments is non-null. It must be set before
     * the play button's click handler reads it.
     */
    private lateinit var quizId: String
    private var quizExpiresAt: Date? = null
    private var quizRules: String? = null
    interface BonusQuizModalListener {
        fun onPlayQuizClicked(quizId: String)
        fun onModalDismissed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.modal_bonus_quiz, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateFields()
        setUpUi()
    }

    private fun setUpUi() {
        // Both parts are formatted from the same Date using these patterns. When no expiry was
        // given, both are null and the label keeps its layout text.
        val date = quizExpiresAt?.toString("dd/MM/yyyy")
        val time = quizExpiresAt?.toString("HH:mm")
        if (date != null && time != null) {
            requireView()
                .findViewById<TextView>(R.id.txtModalBonusQuizExpirationLabel).text =
                getString(R.string.modal_quiz_bonus_expiration, date, time)
        }
        requireView().findViewById<Button>(R.id.btnQuizModal).setOnClickListener {
            (parentFragment as? BonusQuizModalListener)?.onPlayQuizClicked(quizId)
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.imgDismissBonusQuiz)
            .setOnClickListener { dismiss() }

    }

    private fun populateFields() {
        arguments?.run {
            // A missing id becomes an empty string, so quizId is never left null once arguments
            // exist.
            quizId = getString(QUIZ_ID) ?: ""
            // The nullable cast turns an absent key into null instead of throwing.
            quizExpiresAt = getSerializable(QUIZ_EXPIRES_AT) as Date?
            quizRules = getString(QUIZ_RULES)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        (parentFragment as? BonusQuizModalListener)?.onModalDismissed()
        super.onDismiss(dialog)
    }

    class Builder : BaseDialogBuilder<BonusQuizModal>(::BonusQuizModal) {
        /**
         * The string passed in, despite the parameter name, is what becomes quizId in the modal.
         */
        fun withQuizId(requestCode: String?) = apply {
            args.putString(QUIZ_ID, requestCode)
        }

        fun withExpiresAt(bonusQuizExpiresAt: Date?) = apply {
            args.putSerializable(QUIZ_EXPIRES_AT, bonusQuizExpiresAt)
        }

        fun withBonusQuizRules(bonusQuizRules: String?) = apply {
            args.putString(QUIZ_RULES, bonusQuizRules)
        }
    }
}
