/*
 * Shows a fixed dialog built from the dialog_covid layout, whose call-to-action button simply
 * dismisses it. Its Builder adds no arguments.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogBuilder
import com.quatatec.awlabapp.app.base.BaseDialogFragment

class CovidDialog : BaseDialogFragment() {

    override val layoutResId: Int = R.layout.dialog_covid
    override var dialogCancelable: Boolean = true
    override var requestCode: Int = 4


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because of the safe call, a layout without this button is left with no listener instead
        // of failing.
        requireView().findViewById<Button>(R.id.btnCovidCta)?.setOnClickListener {
            dismiss()
        }
    }

    class Builder : BaseDialogBuilder<CovidDialog>(::CovidDialog)

}
