/*
 * Bottom-sheet-style dialog whose content comes entirely from the arguments Bundle filled by its
 * nested Builder. Each optional key that is present fills one view in dialog_bottom and makes it
 * visible; a missing key leaves that view as the layout defines it. onViewCreated attaches the
 * click listeners first and then applies the arguments. The request code and an optional
 * Parcelable go from the Builder through the Bundle and come back out in listener callbacks. Each
 * tap on the exit icon, the main button or the bottom label notifies the listener and then
 * dismisses.
 */
package com.quatatec.awlabapp.app.widgets.dialogs

import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogBuilder
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.binaryfork.spanny.Spanny

class BottomDialog : BaseDialogFragment() {

    override var dialogCancelable: Boolean = true
    /**
     * The getter ignores the backing field and reads the request code that Builder's init put into
     * the arguments. It falls back to 0 when there are no arguments or the key is absent.
     */
    override var requestCode: Int = 0
        get() = arguments?.getInt("ARG_REQUEST_CODE") ?: 0
    override val layoutResId: Int = R.layout.dialog_bottom

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpListeners()

        // When there are no arguments, nothing below runs, including the isCancelable assignment
        // at the end.
        arguments?.let { args ->
            if (args.containsKey("ARG_TITLE_BLUE")) {
                args.getString("ARG_TITLE")?.let {
                    requireView().findViewById<TextView>(R.id.txtBottomDialogTitle).apply {
                        val blackText: CharSequence = arguments?.getString("ARG_TITLE") ?: ""
                        val blackColor = ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.black))

                        // The title is built from three spans: ARG_TITLE in black, ARG_TITLE_BLUE
                        // in bold peacock blue, then a black "?". For example,
                        // setDoubleTitle("Ready to ", "play") renders "Ready to play?" with only
                        // "play" highlighted.
                        val styledText = Spanny(blackText, blackColor).append(
                            arguments?.getString("ARG_TITLE_BLUE") ?: "",
                            ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.peacock_blue)),
                            StyleSpan(Typeface.BOLD)
                        ).append(
                            "?",
                            ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.black))
                        )

                        text = styledText
                        visibility = View.VISIBLE
                    }
                }
            } else {
                if (args.containsKey("ARG_TITLE")) {
                    args.getString("ARG_TITLE")?.let {
                        requireView().findViewById<TextView>(R.id.txtBottomDialogTitle).apply {
                            text = it
                            visibility = View.VISIBLE

                            // setTextColor takes a resolved colour int, not a colour resource id,
                            // so setTitleColor must be given an actual colour value.
                            if (args.containsKey("ARG_TITLE_COLOR")) {
                                setTextColor(args.getInt("ARG_TITLE_COLOR"))
                            }
                        }
                    }
                }
            }


            if (args.containsKey("ARG_DESCRIPTION")) {
                args.getString("ARG_DESCRIPTION")?.let {
                    requireView().findViewById<TextView>(R.id.txtBottomDialogDescription).apply {
                        text = it
                        visibility = View.VISIBLE
                    }
                }
            }

            // This button's click listener is attached in setUpListeners, so making it visible
            // here is all it needs.
            if (args.containsKey("ARG_BUTTON_TEXT")) {
                args.getString("ARG_BUTTON_TEXT")?.let {
                    requireView().findViewById<Button>(R.id.btnBottomDialog).apply {
                        text = it
                        visibility = View.VISIBLE
                    }
                }
            }

            if (args.containsKey("ARG_BOTTOM_LABEL")) {
                args.getString("ARG_BOTTOM_LABEL")?.let {
                    requireView().findViewById<TextView>(R.id.txtBottomLabel).apply {
                        text = it
                        visibility = View.VISIBLE
                    }
                }
            }

            if (args.containsKey("ARG_BLUE_TEXT")) {
                args.getString("ARG_BLUE_TEXT")?.let {
                    requireView().findViewById<TextView>(R.id.txtBlueLabel).apply {
                        text = it
                        visibility = View.VISIBLE
                    }
                }
            }

            // The string is passed to Lottie's setAnimation as an asset file name, and playback
            // starts as soon as the view is shown.
            if (args.containsKey("ARG_LOTTIE_NAME")) {
                args.getString("ARG_LOTTIE_NAME")?.let {
                    requireView().findViewById<LottieAnimationView>(R.id.lottieBottomDialog).apply {
                        setAnimation(it)
                        visibility = View.VISIBLE
                        playAnimation()
                    }
                }
            }

            if (args.containsKey("ARG_TOP_ICON")) {
                // After the containsKey check, the int is used as a drawable resource id.
                args.getInt("ARG_TOP_ICON").let {
                    requireView().findViewById<ImageView>(R.id.imgBottomDialog)?.apply {
                        setImageResource(it)
                        visibility = View.VISIBLE
                    }
                }
            }


            // This runs after the content is applied. dialogCancelable is true unless it is
            // changed.
            isCancelable = dialogCancelable
        }
    }

    /**
     * This is called from onViewCreated, so requireView() already has a view. Each handler calls
     * the listener, if one is set, before dismiss.
     */
    private fun setUpListeners() {
        requireView().findViewById<ImageView>(R.id.btnBottomDialogExit).setOnClickListener {
            listener?.onDialogClosed()
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnBottomDialog).setOnClickListener {
            // The callback receives the request code from the arguments, a fixed true, and the
            // Parcelable stored by setParam. That Parcelable is null if setParam was never called.
            listener?.onDialogButtonClicked(requestCode, true, arguments?.getParcelable("ARG_PARAM"))
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.txtBottomLabel).setOnClickListener {
            listener?.onDialogBottomLabelClicked()
            dismiss()
        }
    }

    /**
     * The Builder collects keys in the args Bundle inherited from BaseDialogBuilder. The request
     * code is required and stored in init; each setter adds one optional key that onViewCreated
     * checks for. The setters return Unit, so each must be called in its own statement rather than
     * chained.
     */
    class Builder(requestCode: Int) : BaseDialogBuilder<BottomDialog>({ BottomDialog() }) {
        init {
            this.args.putInt("ARG_REQUEST_CODE", requestCode)
        }

        fun setTopImage(drawable: Int) {
            this.args.putInt("ARG_TOP_ICON", drawable)
        }

        fun setTopLottie(lottieFileName: String) {
            this.args.putString("ARG_LOTTIE_NAME", lottieFileName)
        }

        fun setTitle(title: String) {
            this.args.putString("ARG_TITLE", title)
        }

        // Both keys are stored because the two-colour branch in onViewCreated checks
        // ARG_TITLE_BLUE but takes its leading text from ARG_TITLE.
        fun setDoubleTitle(title: String, blueTitle: String) {
            this.args.putString("ARG_TITLE", title)
            this.args.putString("ARG_TITLE_BLUE", blueTitle)
        }


        fun setTitleColor(color: Int) {
            this.args.putInt("ARG_TITLE_COLOR", color)
        }

        fun setDescription(description: String) {
            this.args.putString("ARG_DESCRIPTION", description)
        }

        fun setButtonText(buttonText: String) {
            this.args.putString("ARG_BUTTON_TEXT", buttonText)
        }

        fun setBottomLabel(bottomText: String) {
            this.args.putString("ARG_BOTTOM_LABEL", bottomText)
        }

        fun setParam(param: Parcelable) {
            this.args.putParcelable("ARG_PARAM", param)
        }

        fun setBlueLabel(text: String) {
            this.args.putString("ARG_BLUE_TEXT", text)
        }
    }
}
