/*
 * Shows a rounded bottom sheet. When a link string was passed in its arguments under URI_KEY, the
 * questions button closes the sheet and hands that link to DeeplinkRouter. The close image only
 * dismisses the sheet.
 */
package com.quatatec.awlabapp.app.huarache.modal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.belvadex.library.widgets.DeeplinkRouter
import kotlinx.android.synthetic.main.modal_huarache.view.*

class HuaracheModal : RoundedBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        with(inflater.inflate(R.layout.modal_huarache, container, false)) {
            this.btnQuestions.setOnClickListener {
                // With no string under URI_KEY, a tap on the questions button does nothing and the
                // sheet stays open.
                arguments?.getString(URI_KEY)?.let {
                    dismiss()
                    DeeplinkRouter.openUrl(requireContext(), it)
                }
            }
            this.imgClose.setOnClickListener { dismiss() }
            return this
        }
    }

    companion object {

        const val URI_KEY = "URI_KEY"
    }
}
