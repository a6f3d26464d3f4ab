/*
 * Runs the Instagram prompt screen: it shows the configured hashtag, lets the user copy it, open
 * the site, or close the screen. createPresenter supplies a presenter with no behavior of its own.
 * All listeners are wired in onViewCreated after the base implementation has run, and each one
 * looks its views up again through requireView().
 */
package com.quatatec.awlabapp.app.game.academy

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject

class GameInstagramFragment : BaseFragment<GameInstagramContract.InstagramView, GameInstagramContract.GameInstagramPresenter>(), GameInstagramContract.InstagramView {
    override fun createPresenter(): GameInstagramContract.GameInstagramPresenter {
        return GameInstagramContract.GameInstagramPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The clipboard is looked up once per view creation. The safe cast leaves it null when
        // there is no activity, and in that case the copy action skips the clipboard write.
        val clipboard: ClipboardManager? =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Opens a fixed web address with ACTION_VIEW. If no app can handle the intent, the
        // exception is caught and the tap does nothing.
        requireView().findViewById<Button>(R.id.btnOpen)?.setOnClickListener {
            try {
                val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com"))
                startActivity(appIntent)
            } catch (e: ActivityNotFoundException) {
            }
        }

        // The hashtag comes from the shared game configuration when the view is created. The copy
        // action reads it back from this TextView, so what gets copied is whatever is currently
        // shown.
        requireView().findViewById<AppCompatTextView>(R.id.tvHashTag)?.setText(GameConfigurationObject.gameConfiguration.intagramModalHashTag)

        requireView().findViewById<AppCompatTextView>(R.id.tvCopy)?.setOnClickListener {
            val hashtag = requireView().findViewById<AppCompatTextView>(R.id.tvHashTag)?.text

            val clip: ClipData? = ClipData.newPlainText("RANDOM UUID", hashtag)
            if (clip != null) {
                clipboard?.setPrimaryClip(clip)
            }

            // After copying, the label's text and color change to mark the copy. The color is only
            // applied while the fragment is attached to an activity, because it needs that
            // context.
            requireView().findViewById<AppCompatTextView>(R.id.tvCopy)?.text = getString(R.string.copy)
            activity?.let {contex->
                requireView().findViewById<AppCompatTextView>(R.id.tvCopy)?.setTextColor(
                    ContextCompat.getColor(contex, R.color.purply))
            }
        }
        // Closing pops this screen off the navigation back stack.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_instagram
    }


}
