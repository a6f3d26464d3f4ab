/*
 * Shows a cancelable dialog that can display a whole number passed in through its arguments. The
 * Builder writes the number into the argument bundle under ARG_AIR_CONSUMED, and onViewCreated
 * reads it back into a text view. Both the close icon and the continue button dismiss the dialog.
 */
package com.quatatec.awlabapp.app.widgets.dialogs

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogBuilder
import com.quatatec.awlabapp.app.base.BaseDialogFragment

class AirErrorDialog : BaseDialogFragment() {

    override val layoutResId = R.layout.dialog_air_error
    override var requestCode = 3
    override var dialogCancelable = true

    class Builder : BaseDialogBuilder<AirErrorDialog>({ AirErrorDialog() }) {
        // The key must match the one that onViewCreated checks, or the number is never shown.
        fun airConsumed(air: Int) { args.putInt("ARG_AIR_CONSUMED", air) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        arguments?.apply {
            // If the key is absent, the text view keeps whatever its layout sets.
            if (containsKey("ARG_AIR_CONSUMED"))
                requireView().findViewById<TextView>(R.id.txtArDialogBubbles).text =
                    getInt("ARG_AIR_CONSUMED").toString()
            // This runs inside arguments?.apply, so it is applied only when the fragment has
            // arguments.
            isCancelable = dialogCancelable
        }
    }

    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.imgArDialogClose)
            .setOnClickListener { dismiss() }

        requireView().findViewById<Button>(R.id.btnContinueArDialog)
            .setOnClickListener { dismiss() }
    }
}
