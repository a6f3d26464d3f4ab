/*
 * Provides an open base for bottom sheet dialog fragments that uses the BottomSheetDialogTheme
 * style and, once the dialog is shown, forces the sheet to the expanded state. Subclasses get this
 * by extending the class and need no extra setup.
 */
package com.quatatec.awlabapp.app.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.quatatec.awlabapp.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The theme passed here comes from the getTheme override below, so the dialog and the
        // fragment use the same style.
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        // Open the sheet fully expanded and skip the collapsed state when dismissing
        bottomSheetDialog.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            // This looks up the Material library's sheet container by its design_bottom_sheet id,
            // which only exists once the dialog is shown, so it is done inside the show listener.
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout

            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            val bottomBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomBehavior.skipCollapsed = true
        }
        return bottomSheetDialog
    }
    
    /**
     * BottomSheetDialogFragment reads this value, and onCreateDialog also passes it on directly.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
