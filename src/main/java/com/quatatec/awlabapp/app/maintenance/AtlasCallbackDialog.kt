/*
 * Shows a full-screen modal with an image, title, subtitle, description, main button, close icon
 * and a tappable line under the button. Every setting is packed by the Builder into the fragment's
 * arguments Bundle. On attach the fragment takes its listener from the parent fragment first and
 * then from the host context, and it throws if neither implements OnDialogClickedListener.
 * onViewCreated wires the click handlers and then applies each argument key that is present, so a
 * view whose key is absent keeps what the layout defines. Each click reports the request code to
 * the listener; the close icon then dismisses, while the button and the under-button text dismiss
 * only when the listener returns true.
 */
package com.quatatec.awlabapp.app.maintenance

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.quatatec.awlabapp.R

/**
 * Meant to be created only through Builder, so every setting travels in arguments, which the
 * framework restores with the fragment.
 */
class AtlasCallbackDialog : DialogFragment() {

    /**
     * Every callback receives the dialog's requestCode, so one host can tell apart several of
     * these dialogs shown at different times.
     */
    interface OnDialogClickedListener {
        /**
         * Used to notify that closing button was clicked
         * Dialog is closed automatically
         */
        fun onAtlasDialogCloseClicked(requestCode: Int)

        /**
         * Used to notify that ok button was clicked
         * Implementation can decide if to close dialog or not with return value
         * @return true to confirm that this click event can close the dialog
         */
        fun onAtlasDialogButtonClicked(requestCode: Int): Boolean

        /**
         * Used to notify that the text under the button was clicked
         * Implementation can decide if to close dialog or not with return value
         * @return true to confirm that this click event can close the dialog
         */
        fun onAtlasDialogTextUnderBtnClicked(requestCode: Int): Boolean
    }

    /**
     * Class to create & present new AtlasCallbackDialog
     */
    class Builder {
        /**
         * The setters only write keys into this Bundle. Nothing reaches a view until onViewCreated
         * reads the keys back, and any setter left uncalled leaves the layout's own text or
         * visibility in place.
         */
        private val args: Bundle = Bundle()

        /**
         * Each setter uses apply, so it returns this Builder and the calls can be chained before
         * show.
         */
        fun withRequestCode(requestCode: Int) = apply {
            args.putInt(ARG_REQUEST_CODE, requestCode)
        }

        fun setCloseButtonVisibility(visibility: Boolean) = apply {
            args.putBoolean(ARG_CLOSE_BUTTON_VISIBILITY, visibility)
        }

        fun setImage(@DrawableRes drawableRes: Int) = apply {
            args.putInt(ARG_IMAGE, drawableRes)
        }

        fun setTitle(title: String) = apply {
            args.putString(ARG_TITLE, title)
        }

        fun setSubtitle(subtitle: String) = apply {
            args.putString(ARG_SUBTITLE, subtitle)
        }

        fun setDescription(description: String) = apply {
            args.putString(ARG_DESCRIPTION, description)
        }

        fun setButtonText(buttonText: String) = apply {
            args.putString(ARG_BUTTON, buttonText)
        }

        fun setTextUnderButton(textUnderButton: String) = apply {
            args.putString(ARG_TEXT_UNDER_BUTTON, textUnderButton)
        }

        fun setButtonVisibility(visibility: Boolean) = apply {
            args.putBoolean(ARG_BUTTON_VISIBILITY, visibility)
        }

        fun setTextUnderButtonVisibility(visibility: Boolean) = apply {
            args.putBoolean(ARG_TEXT_UNDER_BUTTON_VISIBILITY, visibility)
        }

        fun disableBackButton(disable: Boolean) = apply {
            args.putBoolean(ARG_DISABLE_BACK_BUTTON, disable)
        }

        /**
         * Shows nothing, without any error, when the activity's FragmentManager has already saved
         * its state, because committing a fragment transaction after onSaveInstanceState throws
         * IllegalStateException.
         */
        fun show(activity: AppCompatActivity) {
            val fragmentManager = activity.supportFragmentManager
            if (canShow(fragmentManager)) showFragment(fragmentManager)
        }

        private fun canShow(fragmentManager: FragmentManager): Boolean = !fragmentManager.isStateSaved

        private fun showFragment(fragmentManager: FragmentManager) {
            val fragment = AtlasCallbackDialog().apply {
                arguments = args
            }
            // The tag is the class's simple name, so every instance of this dialog is added under
            // the same tag.
            fragment.show(fragmentManager, AtlasCallbackDialog::class.java.simpleName)
            // Running the pending transactions at once means the dialog is attached and its view
            // created by the time show returns, not at some later frame.
            fragmentManager.executePendingTransactions()
        }
    }

    /**
     * Holds the code reported to the listener. It starts at 10 and is overwritten in onViewCreated
     * whenever arguments exist.
     */
    private var requestCode: Int = 10
    private var listener: OnDialogClickedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.atlas_callback_modal, container)
    }

    /**
     * The parent fragment is checked before the context, so a hosting fragment that implements the
     * interface wins over an activity that also does. A host implementing neither makes attach
     * fail with ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = when {
            parentFragment is OnDialogClickedListener -> parentFragment as OnDialogClickedListener
            context is OnDialogClickedListener -> context
            else -> throw ClassCastException("Calling activity or fragment must implement ${OnDialogClickedListener::class.java.simpleName} interface")
        }
    }

    /**
     * Once the listener is cleared, the handlers' safe calls skip the callback, so a late click
     * cannot reach a host that has gone.
     */
    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * Sized here rather than in onCreateView because the dialog window exists by resume.
     * MATCH_PARENT makes the dialog fill the screen, and the transparent drawable removes the
     * default window background so only the inflated layout shows.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The handlers read requestCode only when a click happens, so wiring them before
        // requestCode is set below still reports the final value.
        initListeners()

        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so a dialog built without withRequestCode
            // reports 0; the value stays 10 only when there are no arguments at all.
            requestCode = arguments?.getInt(ARG_REQUEST_CODE) ?: 10
            // Back and outside taps are blocked only when the key exists and holds true; with
            // disableBackButton(false), or with no call at all, the dialog stays cancelable.
            isCancelable = !(arguments?.containsKey(ARG_DISABLE_BACK_BUTTON) == true
                    && arguments?.getBoolean(ARG_DISABLE_BACK_BUTTON) == true)
            if (arguments?.containsKey(ARG_TITLE) == true) {
                view.findViewById<TextView>(R.id.txtPageTitleAtlasCallback).text =
                    arguments?.getString(ARG_TITLE)
            }
            if (arguments?.containsKey(ARG_IMAGE) == true) {
                view.findViewById<ImageView>(R.id.imgAtlasCallback)
                    .setImageResource(arguments?.getInt(ARG_IMAGE)!!)
            }
            if (arguments?.containsKey(ARG_SUBTITLE) == true) {
                view.findViewById<TextView>(R.id.txtSubtitleAtlasCallback).text =
                    arguments?.getString(ARG_SUBTITLE)
            }
            if (arguments?.containsKey(ARG_DESCRIPTION) == true) {
                view.findViewById<TextView>(R.id.txtDescriptionAtlasCallback).text =
                    arguments?.getString(ARG_DESCRIPTION)
            }
            if (arguments?.containsKey(ARG_BUTTON) == true) {
                view.findViewById<Button>(R.id.btnAtlasCallback).text =
                    arguments?.getString(ARG_BUTTON)
            }
            // When visibility is false the view is set to INVISIBLE rather than GONE, so it keeps
            // its space and the views around it do not shift.
            if (arguments?.containsKey(ARG_BUTTON_VISIBILITY) == true) {
                if (arguments?.getBoolean(ARG_BUTTON_VISIBILITY)!!) {
                    view.findViewById<Button>(R.id.btnAtlasCallback).visibility = View.VISIBLE
                } else {
                    view.findViewById<Button>(R.id.btnAtlasCallback).visibility = View.INVISIBLE
                }
            }
            if (arguments?.containsKey(ARG_CLOSE_BUTTON_VISIBILITY) == true) {
                if (arguments?.getBoolean(ARG_CLOSE_BUTTON_VISIBILITY)!!) {
                    view.findViewById<ImageView>(R.id.imgCloseAtlasCallback).visibility =
                        View.VISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.imgCloseAtlasCallback).visibility =
                        View.INVISIBLE
                }
            }
            if (arguments?.containsKey(ARG_TEXT_UNDER_BUTTON) == true) {
                view.findViewById<TextView>(R.id.txtUnderBtnAtlasCallback).text =
                    arguments?.getString(ARG_TEXT_UNDER_BUTTON)
            }
            if (arguments?.containsKey(ARG_TEXT_UNDER_BUTTON_VISIBILITY) == true) {
                if (arguments?.getBoolean(ARG_TEXT_UNDER_BUTTON_VISIBILITY)!!) {
                    view.findViewById<TextView>(R.id.txtUnderBtnAtlasCallback).visibility =
                        View.VISIBLE
                } else {
                    view.findViewById<TextView>(R.id.txtUnderBtnAtlasCallback).visibility =
                        View.INVISIBLE
                }
            }
        }

    }

    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.imgCloseAtlasCallback).apply {
            // An IllegalStateException thrown by the listener itself is swallowed by the same
            // catch, and dismiss is then skipped.
            setOnClickListener {
                try {
                    listener?.onAtlasDialogCloseClicked(requestCode)
                    dismiss()
                } catch (e: IllegalStateException) {
                    // dialog already detached, ignore the click
                }
            }
        }

        requireView().findViewById<Button>(R.id.btnAtlasCallback).apply {
            setOnClickListener {
                try {
                    // The dialog closes only on an explicit true; a false result, or a null
                    // listener after detach, leaves it open.
                    if (listener?.onAtlasDialogButtonClicked(requestCode) == true) {
                        dismiss()
                    }
                } catch (e: IllegalStateException) {
                    // dialog already detached, ignore the click
                }
            }
        }

        requireView().findViewById<TextView>(R.id.txtUnderBtnAtlasCallback).apply {
            setOnClickListener {
                try {
                    if (listener?.onAtlasDialogTextUnderBtnClicked(requestCode) == true) {
                        dismiss()
                    }
                } catch (e: IllegalStateException) {
                    // dialog already detached, ignore the click
                }
            }
        }
    }

    /**
     * The keys are private, so the Builder is the only writer and onViewCreated is the only
     * reader, which keeps the argument names and value types matched.
     */
    companion object {
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        private const val ARG_DISABLE_BACK_BUTTON = "ARG_DISABLE_BACK_BUTTON"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_IMAGE = "ARG_IMAGE"
        private const val ARG_SUBTITLE = "ARG_SUBTITLE"
        private const val ARG_DESCRIPTION = "ARG_DESCRIPTION"
        private const val ARG_BUTTON = "ARG_BUTTON"
        private const val ARG_BUTTON_VISIBILITY = "ARG_BUTTON_VISIBILITY"
        private const val ARG_CLOSE_BUTTON_VISIBILITY = "ARG_CLOSE_BUTTON_VISIBILITY"
        private const val ARG_TEXT_UNDER_BUTTON = "ARG_TEXT_UNDER_BUTTON"
        private const val ARG_TEXT_UNDER_BUTTON_VISIBILITY = "ARG_TEXT_UNDER_BUTTON_VISIBILITY"
    }
}
