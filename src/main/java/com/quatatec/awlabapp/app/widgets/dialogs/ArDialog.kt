/*
 * Shows the win or lose result of an AR attempt, with matching text, colour and a Lottie
 * animation, and can also show a progress ring. The Builder fills the argument bundle.
 * onViewCreated reads the win flag first to pick winnerState or loserState, then shows progress
 * only if both the current and max values are present. The numbers appear at once, while the ring
 * is filled 200 ms later. Both close controls dismiss the dialog.
 */
package com.quatatec.awlabapp.app.widgets.dialogs

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogBuilder
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.app.widgets.CircularProgressBar

class ArDialog : BaseDialogFragment() {

    override val layoutResId = R.layout.dialog_ar
    override var requestCode = 3
    override var dialogCancelable = true

    /**
     * The nullable setters skip the put when given null, so that key stays absent. For example,
     * setCurrentProgress(null) together with setMaxProgress(10) shows no progress at all.
     */
    class Builder : BaseDialogBuilder<ArDialog>({ ArDialog() }){
        fun setWin(win: Boolean) { args.putBoolean("ARG_WIN", win) }
        fun setCurrentProgress(currentProgress: Int?) { currentProgress?.let { args.putInt("ARG_CURRENT_PROGRESS", it) } }
        fun setMaxProgress(maxProgress: Int?) { maxProgress?.let { args.putInt("ARG_MAX_PROGRESS", it) } }
        fun setPopBehavior(pop: Boolean) { args.putBoolean("ARG_POP_BEHAVIOR", pop) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        arguments?.apply {
            // A missing ARG_WIN key counts as a loss, so a dialog built without setWin shows the
            // loser state.
            if (containsKey("ARG_WIN") && getBoolean("ARG_WIN"))
                winnerState()
            else
                loserState()
            // Both keys are required, because getInt would return 0 for a missing key and draw a
            // wrong ring.
            if (containsKey("ARG_CURRENT_PROGRESS") && containsKey("ARG_MAX_PROGRESS"))
                getInt("ARG_CURRENT_PROGRESS").apply {
                    // The outer apply's receiver is saved here because the inner apply rebinds
                    // this to the max value.
                    val current = this
                    getInt("ARG_MAX_PROGRESS").apply {
                        val max = this
                        requireView().findViewById<TextView>(R.id.txtCurrentValueArDialog).text =
                            current.toString()
                        requireView().findViewById<TextView>(R.id.txtMaxValueArDialog).text =
                            max.toString()
                        // The view may already be gone when the delayed progress update runs
                        Handler().postDelayed({
                            // The label makes clear that the fragment's view is read, not
                            // something reached through the Int or Bundle receivers in scope.
                            this@ArDialog.view?.findViewById<CircularProgressBar>(R.id.circularProgressBarArDialog)?.apply { setProgress(current, max) }
                        }, 200)
                    }
                }
            // The cancelable flag is applied only when arguments exist, since it sits inside
            // arguments?.apply.
            isCancelable = dialogCancelable
        }
    }

    /**
     * The text and colour are set only when a context is attached, but the animation is set either
     * way. Lottie's setAnimation with a String loads that file name from the app's assets, and
     * playAnimation then starts it.
     */
    private fun winnerState() {
        context?.apply {
            requireView().findViewById<TextView>(R.id.txtArDialogAction).setTextColor(
                ContextCompat.getColor(this, R.color.shamrock_green)
            )
            requireView().findViewById<TextView>(R.id.txtArDialogAction)
                .text = getString(R.string.ar_dialog_title_positive)
            requireView().findViewById<TextView>(R.id.txtArDialogBottomLabel1)
                .text = getString(R.string.ar_dialog_label_1_positive)
            requireView().findViewById<TextView>(R.id.txtArDialogBottomLabel2)
                .text = getString(R.string.ar_dialog_label_2_positive)
        }
        requireView().findViewById<LottieAnimationView>(R.id.lavArDialog).setAnimation("ar_object_collected.json")
        requireView().findViewById<LottieAnimationView>(R.id.lavArDialog).playAnimation()
    }

    /**
     * This mirrors winnerState with the negative strings, the red colour and the lost-object
     * animation. Keep the two in step when changing the views they touch.
     */
    private fun loserState() {
        context?.apply {
            requireView().findViewById<TextView>(R.id.txtArDialogAction).setTextColor(
                ContextCompat.getColor(this, R.color.red)
            )
            requireView().findViewById<TextView>(R.id.txtArDialogAction)
                .text = getString(R.string.ar_dialog_title_negative)
            requireView().findViewById<TextView>(R.id.txtArDialogBottomLabel1)
                .text = getString(R.string.ar_dialog_label_1_negative)
            requireView().findViewById<TextView>(R.id.txtArDialogBottomLabel2)
                .text = getString(R.string.ar_dialog_label_2_negative)
        }
        requireView().findViewById<LottieAnimationView>(R.id.lavArDialog).setAnimation("ar_object_lost.json")
        requireView().findViewById<LottieAnimationView>(R.id.lavArDialog).playAnimation()
    }

    /**
     * The close icon and the continue button behave the same: each simply dismisses the dialog.
     */
    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.imgArDialogClose)
            .setOnClickListener { dismiss() }

        requireView().findViewById<Button>(R.id.btnContinueArDialog)
            .setOnClickListener { dismiss() }
    }
}
