/*
 * Shows a congratulations screen for an AirBlow passed in as a navigation argument. The AirBlow's
 * info title and score fill two text views, and a button pops the back stack. The fragment plugs
 * into BaseFragment through a presenter from the contract and a layout resource. It also replaces
 * the default status bar styling.
 */
package com.quatatec.awlabapp.app.ar.air.aircongratulations

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment

class AirCongratulationsFragment :  BaseFragment<AirCongratulationsContract.View, AirCongratulationsContract.Presenter>(), AirCongratulationsContract.View{

    /**
     * Parsed lazily from the fragment arguments on first access; a missing or null airblow makes
     * fromBundle throw at that point.
     */
    val args: AirCongratulationsFragmentArgs by navArgs()

    override fun createPresenter() = AirCongratulationsContract.Presenter()

    override fun getLayoutResId() = R.layout.fragment_air_congratulations

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoader(false)
        setUpListeners()
        populateState()
    }

    private fun populateState() {
        // Null info shows an empty title; a null score shows "0", while a score of 12 shows "12".
        requireView().findViewById<TextView>(R.id.txtCongratulationName).text = args.airblow.info?.title ?: ""
        requireView().findViewById<TextView>(R.id.txtPointsCongratulation).text = (args.airblow.score ?: 0).toString()
    }

    private fun setUpListeners() {
        requireView().findViewById<Button>(R.id.btnCongratulation).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    override fun setStatusBar() {
        // Below API 21 nothing changes; from API 21 on, the status bar turns transparent and the
        // window background drawable set below shows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.let {
                val window: Window? = activity?.window
                val background: Drawable = it.resources.getDrawable(R.color.black)
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = it.resources.getColor(android.R.color.transparent)
                window?.setBackgroundDrawable(background)
            }
        }
    }
}
