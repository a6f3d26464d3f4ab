/*
 * Badge-unlocked screen driven entirely by its navigation arguments. It shows the badge image,
 * name and description, plays a Lottie animation with a vibration pattern, and paints the status
 * bar. The collection button reports the survey id through the presenter, opens the product URI
 * and pops this screen 200 ms later. Share sends the badge share URL through a chooser, and close
 * pops the screen at once.
 */
package com.quatatec.awlabapp.app.huarache.badge

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.BaseFragment
import com.belvadex.library.widgets.DeeplinkRouter
import kotlinx.android.synthetic.main.fragment_huarache_badge.*

class HuaracheBadgeFragment : BaseFragment<HuaracheBadgeContract.HuaracheBadgeView, HuaracheBadgeContract.HuaracheBadgePresenter>(), HuaracheBadgeContract.HuaracheBadgeView {

    private val args: HuaracheBadgeFragmentArgs by navArgs()

    override fun createPresenter(): HuaracheBadgeContract.HuaracheBadgePresenter = HuaracheBadgeContract.HuaracheBadgePresenter()

    override fun getLayoutResId(): Int = R.layout.fragment_huarache_badge

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setListeners()
        setBadge()
        setAnimation()
    }

    private fun setBadge() {
        GlideApp.with(requireContext())
            .load(args.badge.image)
            .into(imgBadge)

        txtBadgeName.text = args.badge.name
        txtBadgeDescription.text = args.badge.description
    }

    private fun setListeners() {
        btnCollection.setOnClickListener {
            presenter.trackDeepLink(args.surveyId)

            // The pop is posted with a delay, so openUrl below still runs first while the fragment
            // is attached and requireContext succeeds.
            Handler().postDelayed({
                closeView()
            }, 200)

            DeeplinkRouter.openUrl(requireContext(), args.productUri)
        }

        txtShare.setOnClickListener {
            // A tap does nothing when the badge has no share URL.
            args.badge.urlShare?.let { shareLink ->
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, shareLink)
                    type = "text/plain"
                }
                val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share))
                startActivity(shareIntent)
            }
        }

        imgClose.setOnClickListener {
            closeView()
        }
    }

    private fun setAnimation() {
        lottieAnimationBadgeUnlocked.playAnimation()

        // Vibra
        val v = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        // Vibration is skipped when the service is missing or the device has no vibrator. The
        // animation has already started either way.
        if (v != null) {
            if (!v.hasVibrator()) {
                return
            }

            if (Build.VERSION.SDK_INT >= 26) {
                // The values alternate off and on times in milliseconds, starting with a wait:
                // wait 550, buzz 400, wait 500, buzz 400, wait 500, buzz 1000. A repeat index of
                // -1 plays the pattern once.
                v.vibrate(VibrationEffect.createWaveform(longArrayOf(550, 400, 500, 400, 500, 1000), -1))
            } else {
                v.vibrate(longArrayOf(550, 400, 500, 400, 500, 1000), -1)
            }
        }

    }

    private fun closeView() {
        // The safe call makes the pop a no-op when the view is already gone.
        view?.findNavController()?.popBackStack()
    }

    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window? = activity?.window
            // A color resource is loaded as a drawable and set as the window background below.
            val drawable: Drawable? = context?.let { ContextCompat.getDrawable(it, R.color.blue_huarache) }
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The status bar becomes transparent, or -1 when there is no context, so the window
            // background shows behind it.
            window?.statusBarColor = context?.let { ContextCompat.getColor(it, android.R.color.transparent) } ?: -1
            window?.setBackgroundDrawable(drawable)
        }
    }
}
