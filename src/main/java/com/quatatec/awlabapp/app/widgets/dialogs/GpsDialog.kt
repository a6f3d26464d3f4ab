/*
 * Asks the user to turn on location. The settings button dismisses the dialog and opens the system
 * location settings, while the exit button dismisses it and pops the parent fragment's navigation
 * back stack. shouldPop tells onDismiss whether to pop; each handler sets it before calling
 * dismiss, and onResume resets it to true.
 */
package com.quatatec.awlabapp.app.widgets.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.navigation.fragment.findNavController

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogFragment

class GpsDialog : BaseDialogFragment() {
    override var dialogCancelable: Boolean = true
    override var requestCode: Int = 5
    override val layoutResId: Int = R.layout.dialog_gps

    /**
     * Defaults to true, so any dismissal not started by the settings button pops the parent.
     */
    private var shouldPop = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }


    private fun initListeners() {
        requireView().findViewById<Button>(R.id.btnGpsDialog).setOnClickListener {
            try {
                // Cleared before dismiss so that onDismiss keeps the parent screen while the user
                // is away in settings.
                shouldPop = false
                dismiss()
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } catch (e: IllegalStateException){
                // ignored
            }
        }

        requireView().findViewById<ImageView>(R.id.btnGpsDialogExit).setOnClickListener {
            try {
                shouldPop = true
                dismiss()
            } catch (e: IllegalStateException){
                // ignored
            }
        }
    }



    override fun onDismiss(dialog: DialogInterface) {
        if (shouldPop) {
            pop()
        }
        super.onDismiss(dialog)
    }


    private fun pop() {
        // Does nothing when the dialog has no parent fragment.
        parentFragment?.let {
            it.findNavController().popBackStack()
        }
    }



    override fun onResume() {
        super.onResume()
        // Restores the default, so later dismissals, such as a cancel while the dialog is
        // cancelable, pop the parent again.
        shouldPop = true
    }

}
