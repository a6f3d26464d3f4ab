/*
 * Settles the listener in onAttach: the parent fragment if it implements OnDialogClickedListener,
 * otherwise the hosting context, otherwise null. It drops the listener in onDetach. Each view
 * creation applies the subclass's dialogCancelable, and every resume stretches the window to full
 * screen on a transparent background. Dismissal reaches the listener before DialogFragment's own
 * handling.
 */
package com.quatatec.awlabapp.app.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's full-screen dialogs: a subclass gives its layout, request code and cancelability; the
 * parent fragment or else the activity, when it implements [OnDialogClickedListener], hears of its clicks.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * requestCode lets one listener tell its dialogs apart; NewHuntMapFragment, for example,
     * checks MIC_PERMISSION_REQUIRED_DIALOG.
     */
    interface OnDialogClickedListener {
        fun onDialogClosed()
        fun onDialogBottomLabelClicked()
        fun onDialogDismissed()
        fun onDialogButtonClicked(requestCode: Int, isPositive: Boolean, param: Parcelable?)
    }

    abstract val layoutResId: Int
    abstract var requestCode: Int
    abstract var dialogCancelable: Boolean

    protected var listener: OnDialogClickedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements the interface wins over an activity that also does.
        listener = parentFragment as? OnDialogClickedListener ?: context as? OnDialogClickedListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set here, so a later change to dialogCancelable only counts when the view is created
        // again.
        isCancelable = dialogCancelable
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Done on resume, once the dialog window exists, so that the window fills the screen and
        // the layout draws its own background.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, whatever caused it.
        listener?.onDialogDismissed()
        super.onDismiss(dialog)
    }
}
