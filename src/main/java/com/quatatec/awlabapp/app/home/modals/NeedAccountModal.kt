/*
 * Bottom sheet that tells the user an account is needed. onCreateView inflates the layout and
 * wires the dismiss icon. onViewCreated wires two actions that close the sheet and then navigate
 * the host activity's outer nav host to the login or info destination. Both actions cast the
 * activity to MainActivity, so the sheet must be hosted there.
 */
package com.quatatec.awlabapp.app.home.modals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import kotlinx.android.synthetic.main.modal_need_account.view.*

class NeedAccountModal : RoundedBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        val view = inflater.inflate(R.layout.modal_need_account, container,false)
        view.imgDismissModalNeedAccount.setOnClickListener { dismiss() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().txtModalNeedAccountLabel2.setOnClickListener {
            // The navigation runs only while the sheet is still attached to an activity, because
            // the cast below needs one.
            if (activity != null){
                dismiss()
                (activity as MainActivity).outerNavHost.navigate(R.id.action_global_login_modal)
            }
        }
        requireView().btnQuestionNeedAccount.setOnClickListener {
            if (activity != null){
                dismiss()
                (activity as MainActivity).outerNavHost.navigate(R.id.action_global_info_modal)
            }
        }
    }
}
