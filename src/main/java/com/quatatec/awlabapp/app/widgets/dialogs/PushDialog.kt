/*
 * Asks the user to turn on push notifications, with title and description taken from one of three
 * text variants. The Builder stores the variant number, onViewCreated reads it into type, and
 * handleType fills the two labels. Only the accept button, and only for a logged-in user whose
 * Atlas user is an AWUser, sets pushAccepted, enables push in Preferences and sends a login event
 * with the email. onDismiss records the first push question with the current time whenever
 * acceptance did not happen, however the dialog was closed.
 */
package com.quatatec.awlabapp.app.widgets.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogBuilder
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.network.PushUtils
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Atlas
import java.util.Date

class PushDialog : BaseDialogFragment() {

    /**
     * Set only by a successful accept; onDismiss reads it to decide whether to store the first
     * push question time.
     */
    var pushAccepted = false
    override var dialogCancelable: Boolean = true
    override var requestCode: Int = 6
    override val layoutResId: Int = R.layout.dialog_push

    /**
     * Stays 1 when no ARG_PUSH_VERSION is passed.
     */
    var type: Int = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        arguments?.let { bundle ->
            if (bundle.containsKey(ARG_PUSH_VERSION)) {
                type = bundle.getInt(ARG_PUSH_VERSION)
            }
        }
        handleType()
    }

    private fun handleType() {
        // Values other than 1 and 2, such as 0 or 5, fall to the v3 texts.
        when (type) {
            1 -> {
                requireView().findViewById<TextView>(R.id.txtPushDialogLabel1).text = getString(R.string.push_modal_v1_title)
                requireView().findViewById<TextView>(R.id.txtPushDialogLabel2).text = getString(R.string.push_modal_v1_description)
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.txtPushDialogLabel1).text = getString(R.string.push_modal_v2_title)
                requireView().findViewById<TextView>(R.id.txtPushDialogLabel2).text = getString(R.string.push_modal_v2_description)
            }
            else -> { // v3 is the default one
                requireView().findViewById<TextView>(R.id.txtPushDialogLabel1).text = getString(R.string.push_modal_v3_title)
                requireView().findViewById<TextView>(R.id.txtPushDialogLabel2).text = getString(R.string.push_modal_v3_description)
            }
        }
    }

    private fun initListeners() {
        // A guest, or a user that is not an AWUser, tapping accept only dismisses, so pushAccepted
        // stays false and onDismiss still stores the question time.
        requireView().findViewById<Button>(R.id.btnPushDialog).setOnClickListener {
            if (Atlas.isLogged()) {
                (Atlas.getUser() as? AWUser)?.let {
                    pushAccepted = true
                    Preferences.setPushEnabled(true)
                    PushUtils.pushLoginEvent(it.email)
                }
            }
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.btnPushDialogExit).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.txtNotNow).setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for every way of closing, including the exit icon, not now and back; the time
        // stored is milliseconds since the epoch.
        if (!pushAccepted) {
            Preferences.setFirstPushQuestion(true, Date().time)
        }

        super.onDismiss(dialog)
    }

    class Builder : BaseDialogBuilder<PushDialog>({
        PushDialog()
    }) {
        fun setType(type: Int) {
            args.putInt(ARG_PUSH_VERSION, type)
        }
    }

    companion object {
        private const val ARG_PUSH_VERSION = "ARG_PUSH_VERSION"
    }
}
