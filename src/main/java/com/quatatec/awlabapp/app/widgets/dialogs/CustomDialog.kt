/*
 * Badge progress dialog that shows a badge's name, image and completion percentage, styled as a
 * win or a loss according to a flag in its arguments. onViewCreated attaches the close and
 * continue handlers and copies the request code from the arguments. It fills the badge group only
 * when both ARG_BADGE and ARG_WIN are present. On a win, the check animation and the progress bar
 * fill start 600 ms later through posted callbacks that first check that the view still exists; on
 * a loss, the bar is set at once. The continue button can call MainActivity.goToLiveRanking before
 * dismissing.
 */
package com.quatatec.awlabapp.app.widgets.dialogs

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseDialogBuilder
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.data.models.Badge

class CustomDialog : BaseDialogFragment() {

    override var requestCode: Int = 0
    override var dialogCancelable: Boolean = true
    override val layoutResId: Int = R.layout.dialog_badge_unlock_progress

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initListeners()

        arguments?.let { args ->
            this.requestCode = args.getInt("ARG_REQUEST_CODE")
            // Both keys are required. With a badge but no win flag, the badge group and labels
            // keep their layout state.
            if (args.containsKey("ARG_BADGE") && args.containsKey("ARG_WIN")) {
                args.getParcelable<Badge>("ARG_BADGE")?.let { badge ->
                    requireView().findViewById<Group>(R.id.groupProgressDialog).let { group ->
                        group.visibility = View.VISIBLE
                    }

                    requireView().findViewById<AppCompatTextView>(R.id.txtBadgeDialogName).let { view ->
                        view.text = badge.name
                    }

                    // A null percentage is shown as "0%". For example, a percentage of 40 renders
                    // as "40%".
                    requireView().findViewById<TextView>(R.id.txtBadgeDialogPercentage).text = "${badge.percentage ?: 0}%"


                    // Image loading and all labels below need a context. Without one, only the
                    // group visibility, name and percentage are set.
                    context?.let { ctx ->
                        GlideApp.with(ctx).load(badge.image).placeholder(R.drawable.badge_placeholder)
                            .into(requireView().findViewById(R.id.imgBadgeDialogIcon))


                        if (args.getBoolean("ARG_WIN")) {
                            // Runs 600 ms later on the main thread, and only if the view still
                            // exists then.
                            Handler().postDelayed({
                                if (getView() == null) return@postDelayed
                                requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationViewCheckDone).let { lottie ->
                                    lottie.visibility = View.VISIBLE
                                    requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationViewCheckDone).playAnimation()
                                }
                            }, 600)


                            // In the win branch the bar is never set directly. From the same 600
                            // ms mark as the check animation, it grows from its current value to
                            // the badge percentage, with null treated as 0.
                            Handler().postDelayed({
                                if (getView() != null) animateProgress(badge.percentage ?: 0)
                            }, 600)


                            // The win styling uses the congratulations header, shamrock-green
                            // action text and the keep_it_up and ever_closer bottom labels.
                            requireView().findViewById<TextView>(R.id.txtBadgeDialogTopLabel).text = ctx.getString(R.string.congratulations)

                            requireView().findViewById<TextView>(R.id.txtBadgeDialogAction).setTextColor(
                                ContextCompat.getColor(
                                    ctx,
                                    R.color.shamrock_green
                                )
                            )

                            requireView().findViewById<TextView>(R.id.txtBadgeDialogAction).text = ctx.getString(R.string.action_complited_title)

                            requireView().findViewById<TextView>(R.id.txtBadgeDialogBottomLabel1).text = ctx.getString(R.string.keep_it_up)

                            requireView().findViewById<TextView>(R.id.txtBadgeDialogBottomLabel2).text = ctx.getString(R.string.ever_closer)

                        } else {
                            // The loss branch sets the bar straight to the percentage with no
                            // animation, using 0 for null. It then switches the header, the action
                            // text and its red colour, and the bottom labels to the loss strings.
                            requireView().findViewById<ProgressBar>(R.id.pbBadgeDialog)?.apply {
                                progress = badge.percentage ?: 0
                            }


                            requireView().findViewById<TextView>(R.id.txtBadgeDialogTopLabel).text = ctx.getString(R.string.damn)

                            requireView().findViewById<TextView>(R.id.txtBadgeDialogAction).setTextColor(ContextCompat.getColor(ctx, R.color.red))
                            requireView().findViewById<TextView>(R.id.txtBadgeDialogAction).text = ctx.getString(R.string.action_not_complited_title)

                            requireView().findViewById<TextView>(R.id.txtBadgeDialogBottomLabel1).text = ctx.getString(R.string.lost_opportunity)

                            requireView().findViewById<TextView>(R.id.txtBadgeDialogBottomLabel2).text = ctx.getString(R.string.play_again)
                        }
                    }

                }
            }

            // This check is separate from the badge branch, so the top icon is applied even when
            // the badge or the win flag is missing. The value is a drawable resource id.
            if (args.containsKey("ARG_TOP_ICON")) {
                requireView().findViewById<ImageView>(R.id.imgBadgeDialogTopIcon)
                    .setImageResource(args.getInt("ARG_TOP_ICON"))
            }

            isCancelable = dialogCancelable
        }
    }

    /**
     * Animates the bar from its current value to percentage over 500 ms. For example, from 0 to 75
     * each frame truncates the animated float with toInt, so the bar steps through whole numbers
     * up to 75. The start value is read with requireView(), so this works only while the view
     * exists, which the posted caller checks.
     */
    fun animateProgress(percentage: Int) {
        ValueAnimator.ofFloat(requireView().findViewById<ProgressBar>(R.id.pbBadgeDialog).progress.toFloat(), percentage.toFloat()).apply {
            duration = 500
            addUpdateListener { newProgress ->
                getView()?.findViewById<ProgressBar>(R.id.pbBadgeDialog)
                    ?.apply {
                        progress = (newProgress.animatedValue as Float).toInt()
                    }
            }
            start()
        }
    }


    /**
     * Both handlers catch IllegalStateException and ignore it, so a tap whose dismiss throws
     * simply leaves the dialog as it is.
     */
    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.imgBadgeDialogClose).setOnClickListener {
            try {
                dismiss()
            } catch (e: IllegalStateException) {
            }
        }

        requireView().findViewById<Button>(R.id.btnContinueBadgeDialog).setOnClickListener {
            try {
                // Navigation happens only when ARG_IS_LIVE and ARG_WIN are both true and ARG_ID
                // holds a non-null string. In that case the host activity is cast to MainActivity
                // and goToLiveRanking is called with the id; otherwise the button only dismisses.
                arguments?.let { args ->
                    if (args.containsKey("ARG_IS_LIVE") && args.getBoolean("ARG_IS_LIVE") && args.containsKey("ARG_WIN") && args.getBoolean("ARG_WIN") && args.containsKey(
                            "ARG_ID"
                        )
                    ) {
                        activity?.let {
                            args.getString("ARG_ID")?.let { id ->
                                (it as MainActivity).goToLiveRanking(id)
                            }
                        }
                    }
                }
                // This is reached whether or not navigation ran, so the dialog closes in both
                // cases.
                dismiss()
            } catch (e: IllegalStateException) {
            }
        }
    }


    /**
     * Unlike BottomDialog.Builder, this Builder treats the request code as optional. Only
     * withRequestCode returns the Builder for chaining; the other setters return Unit. setBadge
     * and setWin must both be called for the badge content to appear.
     */
    class Builder : BaseDialogBuilder<CustomDialog>({ CustomDialog() }) {
        fun withRequestCode(requestCode: Int): Builder {
            this.args.putInt("ARG_REQUEST_CODE", requestCode)
            return this
        }

        fun setBadge(badge: Badge) {
            this.args.putParcelable("ARG_BADGE", badge)
        }

        fun setWin(win: Boolean) {
            this.args.putBoolean("ARG_WIN", win)
        }

        fun setTopIcon(drawable: Int) {
            this.args.putInt("ARG_TOP_ICON", drawable)
        }
    }
}
