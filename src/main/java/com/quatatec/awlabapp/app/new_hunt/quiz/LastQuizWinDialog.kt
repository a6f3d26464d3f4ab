/*
 * Shows a cancelable quiz-win dialog built from the dialog_quiz_win layout, in which the close
 * image and the button both just dismiss it, with their listeners attached once the view exists.
 */
package com.quatatec.awlabapp.app.new_hunt.quiz

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogFragment

class LastQuizWinDialog: BaseDialogFragment() {
    override val layoutResId: Int = R.layout.dialog_quiz_win

    override var dialogCancelable: Boolean = true
    override var requestCode: Int = 4

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpListeners()
    }

    /**
     * Uses requireView, so it must run only after onViewCreated has produced the view.
     */
    private fun setUpListeners() {
        requireView().findViewById<ImageView>(R.id.imgQuizWinClose).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.btnQuizWin).setOnClickListener { dismiss() }
    }
}
