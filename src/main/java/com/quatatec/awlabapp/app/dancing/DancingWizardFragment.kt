/*
 * Shows one page of a four-page dancing onboarding wizard. newInstance stores the page index in
 * the fragment arguments, and onActivityCreated reads it back and picks the matching image, title
 * and abstract. The view inflated in onCreateView is kept in rootView so that the later callback
 * can find its children. The close button pops the navigation back stack.
 */
package com.quatatec.awlabapp.app.dancing

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.IMainInterface
import com.quatatec.awlabapp.app.ext.boldSpanText

/**
 * This is the bundle key written by newInstance and read in onActivityCreated, so both places must
 * use the same key.
 */
private const val PAGE = "page"

class DancingWizardFragment: Fragment() {
    private var iMainInterface: IMainInterface? = null
    private var rootView: View? = null
    /**
     * The page stays 0 when the fragment has no arguments, and Bundle.getInt also returns 0 when
     * the key is missing, so both cases show the first page.
     */
    private var page: Int? = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_adidas_wizard, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val ctx = activity
        // The safe cast leaves iMainInterface null when the hosting activity does not implement
        // IMainInterface.
        iMainInterface = ctx as? IMainInterface

        val imageView = rootView?.findViewById<ImageView>(R.id.ivOnboarding)
        val title = rootView?.findViewById<TextView>(R.id.tvTitle)
        val abstract = rootView?.findViewById<TextView>(R.id.tvAbstract)
        val close = rootView?.findViewById<ImageView>(R.id.ivClose)

        arguments?.let {
            page = it.getInt(PAGE)
        }

        // A page outside 0 to 3 matches no branch, so the views keep whatever the layout defines.
        when (page) {
            0 -> {
                imageView?.setImageResource(R.drawable.dancing_onboarding_1)
                title?.setText(getString(R.string.dancing_onboarding_title1))
                abstract?.setText(getString(R.string.dadancing__onboarding_abstract1))
                close?.visibility = View.VISIBLE
            }
            1 -> {
                imageView?.setImageResource(R.drawable.dancing_onboarding_2)
                title?.setText(getString(R.string.dancing_onboarding_title2))
                abstract?.setText(getString(R.string.dadancing__onboarding_abstract2))
                close?.visibility = View.VISIBLE
            }
            2 -> {
                imageView?.setImageResource(R.drawable.dancing_onboarding_3)
                title?.setText(getString(R.string.dancing_onboarding_title3))
                abstract?.setText(getString(R.string.dadancing__onboarding_abstract3))
                close?.visibility = View.VISIBLE
                // The third page passes the abstract string, the hashtag and black to
                // boldSpanText, after the plain text has been set.
                abstract?.boldSpanText(
                    getString(R.string.dadancing__onboarding_abstract3),
                    "#AWLABDANCEFLOOR",
                    Color.BLACK
                )
            }
            3 -> {
                imageView?.setImageResource(R.drawable.dancing_onboarding_4)
                title?.setText(getString(R.string.dancing_onboarding_title4))
                abstract?.setText(getString(R.string.dadancing__onboarding_abstract4))
                // On the last page the close button is INVISIBLE rather than GONE, so it keeps its
                // space in the layout.
                close?.visibility = View.INVISIBLE
            }
        }

        // The listener is attached on every page, including the last one, where the button is
        // hidden.
        close?.setOnClickListener(View.OnClickListener {
            findNavController().popBackStack()
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(page: Int) =
            DancingWizardFragment().apply {
                arguments = Bundle().apply {
                    putInt(PAGE, page)
                }
            }
    }
}
