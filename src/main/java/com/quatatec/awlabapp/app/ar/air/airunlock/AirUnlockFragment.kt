/*
 * Shows the reward for an unlocked airblow, taken from the navigation arguments. The award image
 * is loaded with Glide and the title and description are set as text. A Lottie animation plays
 * alongside a vibration pattern. The share and close controls both ask the presenter for the
 * ranking, which calls back `goToRanking` to navigate onward. If no airblow was passed, those
 * controls just pop the back stack.
 */
package com.quatatec.awlabapp.app.ar.air.airunlock

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.Ranking

class AirUnlockFragment : BaseFragment<AirUnlockContract.View, AirUnlockContract.Presenter>(),
    AirUnlockContract.View {

    override fun createPresenter(): AirUnlockContract.Presenter {
        return AirUnlockContract.Presenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_air_unlock
    }

    /**
     * Lazily read from the fragment's arguments bundle through `AirUnlockFragmentArgs.fromBundle`,
     * which throws if the airblow key is absent.
     */
    val args: AirUnlockFragmentArgs by navArgs()

    /**
     * Listeners, fields and the animation all use `requireView()`, so they must run here, after
     * the view exists.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListeners()
        populateFields()
        playLottieWithVibration()
    }

    private fun playLottieWithVibration() {
        val animationView = requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationView)
        animationView.visibility = android.view.View.VISIBLE
        animationView.playAnimation()

        // A missing context or a device without a vibrator skips the vibration, but the animation
        // still plays.
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator?.hasVibrator() == true) {
            // Waveform timings alternate between off and on, starting with off. Here that means
            // wait 550 ms, buzz 400, pause 500, buzz 400, pause 500, buzz 1000, for 3350 ms in
            // total. The -1 repeat index plays the pattern once.
            val timings = longArrayOf(550, 400, 500, 400, 500, 1000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val effect = VibrationEffect.createWaveform(timings, -1)
                vibrator.vibrate(effect)
            } else {
                // Before API 26 there is no `VibrationEffect`, so the older long-array overload
                // receives the same pattern.
                vibrator.vibrate(timings, -1)
            }
        }
    }

    private fun populateFields() {
        // Without a context the image is not loaded, but the title and subtitle below are still
        // filled in, falling back to empty text.
        context?.let {
            GlideApp.with(it)
                .load(args.airblow?.award?.image)
                .placeholder(R.drawable.badge_placeholder)
                .into(requireView().findViewById<ImageView>(R.id.imgAirUnlocked))
        }
        requireView().findViewById<TextView>(R.id.txtAirUnlockedTitle).text = args.airblow?.award?.title ?: ""
        requireView().findViewById<TextView>(R.id.txtAirUnlockedSubtitle).text = args.airblow?.award?.description ?: ""
    }

    private fun setUpListeners() {
        // Share and close do the same thing: neither shares anything directly; both lead to the
        // ranking request.
        requireView().findViewById<Button>(R.id.btnAirUnlockedShare).setOnClickListener { loadRanking() }
        requireView().findViewById<ImageView>(R.id.imgAirUnlockedClose).setOnClickListener { loadRanking() }
    }

    private fun loadRanking() {
        if (args.airblow != null) {
            // `args` and `airblow` are both vals, so the null check above holds for this non-null
            // assertion.
            presenter.loadRanking(args.airblow!!)
        } else {
            findNavController().popBackStack()
        }
    }

    override fun goToRanking(ranking: Ranking, airblow: AirBlow) {
        val action = AirUnlockFragmentDirections.actionGlobalAirRankingFragment(ranking, airblow)
        findNavController().navigate(action)
    }

    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            activity?.let {
                val window = activity?.window
                // The window background becomes black while the status bar is made transparent.
                // `FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS` lets the window draw behind it.
                val background = it.resources.getDrawable(R.color.black)
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.setStatusBarColor(it.resources.getColor(android.R.color.transparent))
                    window.setBackgroundDrawable(background)
                }
            }
        }
    }
}
