/*
 * Shows an "action completed" dialog, optionally with a badge and an animated progress bar.
 * onViewCreated wires the two buttons and fills the fixed texts. It then reads the Bundle filled
 * by the nested Builder: ARG_TYPE picks the label text, ARG_TOP_ICON sets the top image, and
 * ARG_BADGE swaps the label for the badge image, name and percentage. Delayed posts of 600 ms
 * start the check animation and the progress animation. The continue button may route to
 * MainActivity's live ranking before dismissing.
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

class EventDialog : BaseDialogFragment() {
    override var dialogCancelable: Boolean = true
    override var requestCode: Int = 2
    override val layoutResId: Int = R.layout.dialog_event

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        setBaseContent()

        // Reveals and plays the check animation 600 ms after the view is created.
        Handler().postDelayed({
            view.findViewById<LottieAnimationView>(R.id.lottieAnimationViewCheckDoneEvent).visibility = View.VISIBLE
            view.findViewById<LottieAnimationView>(R.id.lottieAnimationViewCheckDoneEvent).playAnimation()

        }, 600L)
        // Without arguments, none of the type, icon or badge setup runs, and isCancelable is not
        // assigned here.
        arguments?.let { args ->
            requestCode = args.getInt(DialogConst.ARG_REQUEST_CODE, 2)
            if (args.containsKey(DialogConst.ARG_TYPE)) {
                // A null or unknown type matches no branch, so setBaseContent leaves the label
                // text unchanged.
                when (args.getString(DialogConst.ARG_TYPE)) {
                    "photo" -> {
                        typePhoto()
                    }
                    "video" -> {
                        typeVideo()
                    }
                    "download" -> {
                        typeDownload()
                    }
                    "question" -> {
                        typeMemberGetMember()
                    }
                }
            }

            if (args.containsKey(DialogConst.ARG_TOP_ICON)) {
                // The stored Int is used as a drawable resource id, as written by
                // Builder.setTopIcon.
                requireView().findViewById<ImageView>(R.id.imgEventDialogTopIcon).setImageResource(args.getInt(DialogConst.ARG_TOP_ICON))
            }

            if (args.containsKey(DialogConst.ARG_BADGE)) {
                val badge = args.getParcelable<Badge>(DialogConst.ARG_BADGE)
                // If the key is present but holds null, this block is skipped and the else branch
                // does not run either, so the label keeps its layout visibility.
                badge?.let {
                    context?.let { context ->
                        GlideApp.with(context)
                            .load(it.image)
                            .placeholder(R.drawable.badge_placeholder)
                            .into(requireView().findViewById(R.id.imgDialogEventIcon))
                    }

                    requireView().findViewById<TextView>(R.id.txtDialogEventLabel).visibility = View.GONE
                    requireView().findViewById<Group>(R.id.groupProgressDialogEvent).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.txtDialogEventName).text = it.name
                    // A null percentage is shown as 0; for example, null gives "0%" and 75 gives
                    // "75%".
                    requireView().findViewById<TextView>(R.id.txtDialogEventPercentage).text = "${it.percentage ?: 0}%"
                    Handler().postDelayed({
                        // The post fires 600 ms later, so it checks that the fragment still has a
                        // view before requireView is used inside animateProgress.
                        if (this@EventDialog.view != null) animateProgress(it.percentage ?: 0)

                    },  600L)
                }
            } else {
                requireView().findViewById<TextView>(R.id.txtDialogEventLabel).visibility = View.VISIBLE
            }
            isCancelable = dialogCancelable
        }
    }



    /**
     * Runs before the arguments are read, so the type methods can still overwrite texts
     * afterwards; these texts and the green action colour are set on every open.
     */
    private fun setBaseContent() {
        context?.let {
            requireView().findViewById<Button>(R.id.btnContinueEventDialog).text = it.getString(R.string.continue_signup)
            requireView().findViewById<TextView>(R.id.txtEventDialogBottomLabel1).text = it.getString(R.string.keep_it_up)
            requireView().findViewById<TextView>(R.id.txtEventDialogTopLabel).text = it.getString(R.string.congratulations)
            requireView().findViewById<TextView>(R.id.txtEventDialogAction).setTextColor(ContextCompat.getColor(it, R.color.shamrock_green))
            requireView().findViewById<TextView>(R.id.txtEventDialogAction).text = it.getString(R.string.action_complited_title)
        }
    }

    /**
     * Each type method sets only the label text. The label's visibility is decided later by the
     * badge branch.
     */
    private fun typePhoto() {
        context?.let {
            requireView().findViewById<TextView>(R.id.txtDialogEventLabel).text = it.getString(R.string.action_photo)
        }
    }

    private fun typeVideo() {
        context?.let {
            requireView().findViewById<TextView>(R.id.txtDialogEventLabel).text = it.getString(R.string.action_video)
        }
    }

    private fun typeDownload() {
        context?.let {
            requireView().findViewById<TextView>(R.id.txtDialogEventLabel).text = it.getString(R.string.action_download)
        }
    }

    private fun typeMemberGetMember() {
        context?.let {
            requireView().findViewById<TextView>(R.id.txtDialogEventLabel).text = it.getString(R.string.action_mgm)
        }
    }



    private fun animateProgress(percentage: Int) {
        val pb = requireView().findViewById<ProgressBar>(R.id.pbDialogEvent)
        // Animates from the bar's current progress to the target; for example, 0 to 80 over 500 ms
        // writes rising whole numbers such as 16, 40 and 80.
        val progressAnimator = ValueAnimator.ofFloat(pb.progress.toFloat(), percentage.toFloat())
        progressAnimator.duration = 500L
        progressAnimator.addUpdateListener { animation ->
            view?.findViewById<ProgressBar?>(R.id.pbDialogEvent)?.let {
                it.progress = (animation.animatedValue as Float).toInt()
            }
        }

        progressAnimator.start()
    }



    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.imgEventDialogClose).setOnClickListener {
            try {
                // IllegalStateException from dismiss is swallowed, so a tap in a bad fragment
                // state has no effect.
                dismiss()
            } catch (e: IllegalStateException){
                // ignored
            }
        }

        requireView().findViewById<Button>(R.id.btnContinueEventDialog).setOnClickListener {
            try {
                arguments?.let {
                    // Navigation needs ARG_WIN set to true and a non-null ARG_ID, and the host
                    // activity must be a MainActivity for the cast to succeed.
                    if(it.containsKey(DialogConst.ARG_WIN) && it.getBoolean(DialogConst.ARG_WIN)){
                        if(it.containsKey(DialogConst.ARG_ID)){
                            activity?.let { activity ->
                                it.getString(DialogConst.ARG_ID)?.let { id ->
                                    (activity as MainActivity).goToLiveRanking(id)
                                }
                            }
                        }
                    }
                }
                // Dismisses on every path after the optional navigation, including when no
                // arguments are present.
                dismiss()
            } catch (e: IllegalStateException){
                // ignored
            }
        }
    }
    /**
     * Each setter writes one value into the builder's args Bundle under the matching DialogConst
     * key. setBadge skips null, so the key stays absent and the dialog shows the plain label.
     */
    class Builder : BaseDialogBuilder<EventDialog>({ EventDialog() }) {
        fun withRequestCode(requestCode: Int) {
            args.putInt(DialogConst.ARG_REQUEST_CODE, requestCode)
        }
        fun setType(type: String) {
            args.putString(DialogConst.ARG_TYPE, type)
        }

        fun setTopIcon(drawable: Int) {
            args.putInt(DialogConst.ARG_TOP_ICON, drawable)
        }

        fun setBadge(badge: Badge?) {
            badge?.let {
                args.putParcelable(DialogConst.ARG_BADGE, it)
            }
        }
    }

}
