/*
 * Shows a freshly unlocked badge: it loads the badge image with Glide, can play a check animation
 * with a vibration pattern, and wires the close and share buttons. The navigation arguments drive
 * the whole screen. `step` picks one of three backgrounds, and any non-zero step swaps the share
 * and close-text actions for close and open-email actions. A family badge gets a second reveal.
 * The first close or back press calls checkFamilyBadge, which shows the family image on a gold
 * background with an orange window, sets familyCheckPlayedAlready and returns true. After that,
 * the close buttons pop the outer navigation host.
 */
package com.quatatec.awlabapp.app.widgets

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Handler
import android.os.Vibrator
import android.transition.TransitionManager
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.base.IBackPressed
import com.quatatec.awlabapp.data.storage.Preferences
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.android.synthetic.main.fragment_badge_unlocked.view.*

class UnlockedBadgeFragment :
    BaseFragment<UnlockedBadgeContract.UnlockedBadgeaView, UnlockedBadgeContract.UnlockedBadgeaPresenter>(),
    IBackPressed {

    // The synthetic view imports look up views from this layout through requireView().
    override fun getLayoutResId(): Int = R.layout.fragment_badge_unlocked

    override fun createPresenter(): UnlockedBadgeContract.UnlockedBadgeaPresenter {
        return UnlockedBadgeContract.UnlockedBadgeaPresenter()
    }

    // Built from the fragment's arguments bundle through UnlockedBadgeFragmentArgs.fromBundle the
    // first time it is read.
    private val args: UnlockedBadgeFragmentArgs by navArgs()
    // Limits the family reveal to at most once per fragment instance.
    private var familyCheckPlayedAlready: Boolean = false


    // On step 2 with push notifications off, this first asks MainActivity for its push dialog. The
    // return value is checkFamilyBadge's, which is true only on the first press for a family
    // badge.
    override fun onBackPressed(): Boolean {
        if (args.step == 2 && !Preferences.arePushEnabled()) {
            (activity as? MainActivity)?.showPushDialog(3)
        }

        return checkFamilyBadge()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setListeners must run before checkStep, because for a non-zero step checkStep replaces
        // the close-text and share listeners set here. Swapping the order would bring back the
        // step 0 share and close actions.
        setListeners()
        checkStep()

        // Context is null only when the fragment is detached, and the image load is skipped then.
        context?.let {
            GlideApp.with(it).load(args.badge.image).into(requireView().imgBadgeUnlocked)
        }

        // The animation view stays hidden unless args.animate is set; the family reveal later
        // shows it either way.
        requireView().lottieAnimationViewCheckDone.isVisible = args.animate
        if (args.animate) {
            playLottieAnimation()
        }
        requireView().txtBadgeUnlockedSubtitle.text = args.badge.name
    }


    // Step 0 keeps the default labels and actions. Steps 1 to 3 also get a matching background,
    // while any other non-zero step changes the labels but keeps the layout's own background.
    private fun checkStep() {
        if (args.step != 0) {
            requireView().txtBadgeUnlockedSubtitleLabel.text = getString(R.string.the_badge_you_have_unlocked_is_2)
            requireView().btnBadgeUnlockedShare.text = getString(R.string.close)
            requireView().txtBadgeUnlockedClose.text = getString(R.string.check_email)
            // Opens a chooser of email apps (ACTION_MAIN with CATEGORY_APP_EMAIL) instead of
            // closing, and replaces the close listener from setListeners.
            requireView().txtBadgeUnlockedClose.setOnClickListener {
                val intentToCheckEmail = Intent(Intent.ACTION_MAIN)
                intentToCheckEmail.addCategory(Intent.CATEGORY_APP_EMAIL)
                startActivity(Intent.createChooser(intentToCheckEmail, "Scegli app"))
            }

            // Now labelled close, this button pops the outer navigation host instead of sharing,
            // and unlike the close buttons it goes straight out without the family reveal.
            requireView().btnBadgeUnlockedShare.setOnClickListener {
                val activity = activity as? MainActivity

                if (args.step == 2 && !Preferences.arePushEnabled()) {
                    activity?.showPushDialog(3)
                }

                activity?.let {
                    it.outerNavHost?.popBackStack()
                }
            }

        }

        when (args.step) {
            1 -> requireView().rootUnlockBadge.setBackgroundResource(R.drawable.ar_unlock_step_1)
            2 -> requireView().rootUnlockBadge.setBackgroundResource(R.drawable.ar_unlock_step_2)
            3 -> requireView().rootUnlockBadge.setBackgroundResource(R.drawable.ar_unlock_step_3)
        }
    }

    // These are the step 0 actions. The close text and close icon both try the family reveal first
    // and pop only when it was not shown.
    private fun setListeners() {
        requireView().txtBadgeUnlockedClose.setOnClickListener {
            if (!checkFamilyBadge()) {
                (activity as MainActivity).outerNavHost.popBackStack()
            }
        }
        requireView().imgBadgeUnlockedClose.setOnClickListener {
            if (!checkFamilyBadge()) {
                (activity as MainActivity).outerNavHost.popBackStack()
            }
        }
        requireView().btnBadgeUnlockedShare.setOnClickListener {
            // With no urlShare, the share button does nothing.
            args.badge.urlShare?.let {
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, it)
                    type = "text/plain"
                }
                startActivity(Intent.createChooser(intent, getString(R.string.share)))
            }
        }

    }

    // Makes the status bar transparent over a window background in the given colour: orange for
    // the family reveal, blue otherwise. Below Lollipop nothing changes.
    private fun setStatusBar(family: Boolean = false) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity?.let {
                val window = activity?.window
                val colorTint = if (family) {
                    R.color.family_orange
                } else {
                    R.color.peacock_blue
                }
                val colorTransparent = android.R.color.transparent
                val background = ContextCompat.getDrawable(it, colorTint)

                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                window?.statusBarColor = ContextCompat.getColor(it, colorTransparent)

                window?.setBackgroundDrawable(background)
            }
        }
    }

    fun playLottieAnimation() {
        requireView().lottieAnimationViewCheckDone.playAnimation()

        val v = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (v != null && v.hasVibrator()) {
            // The pattern alternates off and on times starting with a 550 ms wait, so the device
            // buzzes for 400, 400 and 1000 ms, and -1 plays it once. API 26 and up take a
            // VibrationEffect, while older versions use the array overload.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                v.vibrate(
                    VibrationEffect.createWaveform(
                        longArrayOf(550, 400, 500, 400, 500, 1000),
                        -1
                    )
                )
            } else {
                v.vibrate(longArrayOf(550, 400, 500, 400, 500, 1000), -1)
            }
        }
    }

    // Shows the family badge once; returns true when it was shown instead of closing
    private fun checkFamilyBadge(): Boolean {
        // `family` is nullable, so only an explicit true starts the reveal.
        if (!familyCheckPlayedAlready && args.badge.family == true) {
            context?.let { context ->
                TransitionManager.beginDelayedTransition(requireView().rootUnlockBadge)
                setStatusBar(true)

                // The label shows familyText, or nothing if it is null. The badge name is hidden,
                // and share is made INVISIBLE so it keeps its space in the layout.
                requireView().txtBadgeUnlockedSubtitleLabel.text =
                    args.badge.familyText ?: ""
                requireView().txtBadgeUnlockedSubtitle.isVisible = false
                requireView().btnBadgeUnlockedShare.visibility = View.INVISIBLE
                requireView().rootUnlockBadge.setBackgroundResource(R.drawable.background_badge_unlock_gold)

                GlideApp.with(context).load(args.badge.familyImage)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The view can be gone by the time the load finishes; returning true
                            // still keeps Glide from setting the target.
                            if (view == null) return true
                            requireView().lottieAnimationViewCheckDone?.isVisible = true
                            // Rewinds the animation so the check replays from the start.
                            requireView().lottieAnimationViewCheckDone?.progress = 0f
                            playLottieAnimation()

                            // The family image appears 800 ms later, while the animation is
                            // running; the view is checked again because it may have been
                            // destroyed in between.
                            Handler().postDelayed({
                                view?.imgBadgeUnlocked?.let {
                                    it.setImageDrawable(resource)
                                }
                            }, 800)

                            // Returning true tells Glide the listener handled the resource, so
                            // into() does not set it itself.
                            return true
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves the failure to Glide's usual handling for the
                            // target.
                            return false
                        }
                    })
                    .into(requireView().imgBadgeUnlocked)
                // Set as soon as the load starts, whether or not it succeeds.
                familyCheckPlayedAlready = true
                return true
            }
        }
        // This is also reached when context is null, which leaves the flag unset.
        return false
    }

}
