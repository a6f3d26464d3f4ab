/*
 * Shows one onboarding page whose data comes from the fragment's arguments. newInstance stores the
 * page in the arguments bundle, and onViewCreated reads it back to fill in the image, title,
 * abstract and close button. The close button always navigates to the academy screen.
 */
package com.quatatec.awlabapp.app.game.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.game.model.GameOnboardingPage

class GameOnboardingFragment : Fragment() {

    companion object {

        const val KEY_PAGE = "page"

        /**
         * The page is put under KEY_PAGE, the only key onViewCreated reads.
         */
        @JvmStatic
        fun newInstance(page: GameOnboardingPage) =
            GameOnboardingFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_PAGE, page)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_game_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments or the page are missing, no view is filled in, but the close listener
        // below is still set.
        arguments?.let {
            val page = it.getParcelable<GameOnboardingPage>(KEY_PAGE) ?: return@let
            requireView().findViewById<ImageView>(R.id.gameOnboardingImage)
                .setImageResource(page.image)
            val title = getString(page.title)
            requireView().findViewById<AppCompatTextView>(R.id.gameOnboardingTitle).text =
                title
            requireView().findViewById<AppCompatTextView>(R.id.gameOnboardingAbstract).text =
                getString(page.abstract)
            // A page whose title string is blank hides the title view entirely, so its space
            // collapses.
            requireView().findViewById<AppCompatTextView>(R.id.gameOnboardingTitle).visibility =
                if (title.isNotBlank()) View.VISIBLE else View.GONE
            requireView().findViewById<ImageView>(R.id.gameOnboardingClose).visibility =
                if (page.isCloseVisible) View.VISIBLE else View.GONE
        }

        // This is registered even when the close button was hidden above, so it has no effect
        // unless the button is shown.
        requireView().findViewById<ImageView>(R.id.gameOnboardingClose).setOnClickListener {
            view.findNavController().navigate(R.id.action_game_style_to_game_academy)
        }
    }

}
