/*
 * Turns microphone loudness into progress of a Lottie animation and, once progress reaches 0.4,
 * plays the rest of it and reports the collected bubble to the presenter. onResume builds a fresh
 * AudioRecord and a Timer whose ticks each launch an IO coroutine that reads one buffer. Each
 * sample is then handed to the main thread: loud samples nudge progress forward, and a long run of
 * quiet samples animates it back toward zero. blowTimer doubles as the listening flag, so once it
 * is nulled, samples still queued are dropped.
 */
package com.quatatec.awlabapp.app.ar.air.blow

import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.Parcelable
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.widgets.dialogs.BottomDialog
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlowFragment : BaseFragment<BlowContract.View, BlowContract.Presenter>(), BlowContract.View,
    BaseDialogFragment.OnDialogClickedListener {

    /**
     * Counts quiet samples in a row, across reads, and is reset to 0 by any loud sample.
     */
    private var stopCounter: Int = 0
    /**
     * Drives progress back to 0. It is cancelled by any loud sample and by stopBlowListening.
     */
    private var backAnimation: ValueAnimator? = null
    /**
     * Drives progress to 1. While it runs, no reverse animation may start and no second end
     * animation is launched.
     */
    private var endAnimation: ValueAnimator? = null
    /**
     * Non-null only while listening. Every per-sample step checks it first and stops if it is
     * null.
     */
    private var blowTimer: Timer? = null
    val args: BlowFragmentArgs by navArgs()
    /**
     * Assigned in each startBlowListening call. The stop paths touch it directly, so they rely on
     * onResume having run first.
     */
    private lateinit var audioRecord: AudioRecord

    companion object {
        /**
         * Compared against the absolute value of a signed 16-bit sample. For example, -20000 gives
         * 20000, which counts as loud.
         */
        const val BLOW_LEVEL = 18000
        const val BACK_ANIMATION_THRESHOLD_COUNTER = 300
        const val HELP_MODAL = 100
    }

    override fun getLayoutResId(): Int = R.layout.fragment_blow

    override fun createPresenter() = BlowContract.Presenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpListeners()
    }

    override fun onResume() {
        super.onResume()
        startBlowListening()
        presenter.initWithPin(args.nikePin)
    }


    override fun onPause() {
        stopBlowListening()
        super.onPause()
    }

    /**
     * Stops before releasing. Releasing first would leave stop() acting on a released recorder.
     */
    private fun stopBlowListening() {
        stopTimerAndAudioRecord()
        audioRecord.release()
        backAnimation?.cancel()
    }

    override fun onDestroyView() {
        endAnimation?.cancel()
        super.onDestroyView()
    }

    /**
     * Nulling the field is what makes coroutines already in flight return early. The recorder
     * stays unreleased here, so it can be released later in onPause.
     */
    private fun stopTimerAndAudioRecord() {
        blowTimer?.cancel()
        blowTimer = null
        audioRecord.stop()
    }

    private fun setUpListeners() {
        requireView().findViewById<ImageButton>(R.id.imgCloseBlow).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun showHelpModal() {
        BottomDialog.Builder(HELP_MODAL).apply {
            setTopLottie("bell.json")
            setTitle(resources.getString(R.string.bottom_dialog_full_backpack_title))
            setDescription(resources.getString(R.string.bottom_dialog_full_backpack_description))
            setButtonText(resources.getString(R.string.bottom_dialog_full_backpack_button))
            show(this@BlowFragment)
        }
    }

    override fun setStatusBar() {
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.let {
                val window = activity?.window
                val background = it.resources.getDrawable(R.color.blow_purple)

                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = it.resources.getColor(android.R.color.transparent)
                window?.setBackgroundDrawable(background)
            }
        }
    }

    /**
     * Uses 8000 Hz, mono, 16-bit PCM. bufferSize is used both as the ShortArray length and as the
     * read count.
     */
    private fun startBlowListening() {
        val sampleRate = 8000
        val channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO
        val audioFormat = AudioFormat.ENCODING_PCM_16BIT
        val bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)

        audioRecord =
            AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRate,
                channelConfig,
                audioFormat,
                bufferSize
            )

        audioRecord.startRecording()


        // stopTimerAndAudioRecord nulls the field, so a new Timer is created after every stop. A
        // cancelled Timer cannot be scheduled again.
        if (blowTimer == null) {
            blowTimer = Timer()
        }

        // Runs with no delay and then every 80 ms. Each tick launches a separate IO coroutine, so
        // the Timer thread itself never blocks on read.
        blowTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                GlobalScope.launch(Dispatchers.IO) {
                    val audioBuffer = ShortArray(bufferSize)
                    // Read audio data from the microphone into the buffer
                    audioRecord.read(audioBuffer, 0, bufferSize)

                    // Process the audio buffer
                    processAudioBuffer(audioBuffer)
                }
            }
        }
            , 0, 80)
    }

    /**
     * Every sample causes a switch to the main thread.
     */
    private suspend fun processAudioBuffer(buffer: ShortArray) {
        // Check every sample of the audio buffer against the blow level
        for (i in buffer.indices) {
            // Reads still in flight when listening stopped are dropped (their view may be gone)
            if (blowTimer == null) return
            if (abs(buffer[i].toInt()) > BLOW_LEVEL) {
                handleVolumeThresholdReached()
            } else {
                handleVolumeThresholdNotReached()
            }
        }
    }

    private suspend fun handleVolumeThresholdNotReached() {
        withContext(Dispatchers.Main) {
            if (blowTimer == null) return@withContext
            stopCounter++

            val currentAnimationProgress =
                requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationView)?.progress
            // A reverse starts only after more than 300 quiet samples, with progress at least 0.05
            // and neither animation running. This keeps further quiet samples from restarting the
            // reverse.
            if (stopCounter > BACK_ANIMATION_THRESHOLD_COUNTER && currentAnimationProgress != null && currentAnimationProgress >= 0.05f && backAnimation?.isRunning != true && endAnimation?.isRunning != true) {
                startReverseAnimation(currentAnimationProgress)
            }
        }
    }

    private suspend fun handleVolumeThresholdReached() {
        withContext(Dispatchers.Main) {
            if (blowTimer == null) return@withContext
            // Any loud sample resets the quiet run and stops a reverse already under way.
            stopCounter = 0
            backAnimation?.cancel()

            val animationView =
                requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationView)

            if (animationView?.progress != null) {
                // Each loud sample adds 0.001, so starting from 0 it takes about 400 loud samples
                // to cross 0.4. Manual progress is clamped to at most 0.5.
                if (animationView.progress >= 0.4) {
                    // The first loud sample at or above 0.4 with no end animation running stops
                    // listening, shows the count and starts the ending. After that, samples still
                    // queued return early because blowTimer is null.
                    if (endAnimation == null || endAnimation?.isRunning != true) {
                        stopTimerAndAudioRecord()
                        showBubbleCount()
                        endLottieAnimation(animationView.progress)
                    } else {
                        animationView.progress =
                            (animationView.progress + 0.001f).coerceIn(0.0f, 0.5f)
                    }
                } else {
                    animationView.progress = (animationView.progress + 0.001f).coerceIn(0.0f, 0.5f)
                }
            }
        }
    }

    private fun showBubbleCount() {
        // Reveals the group holding txtBubbleCount, which setBubbleCount fills.
        val bubbleCountGroup = requireView().findViewById<Group>(R.id.groupBubbleCount)
        bubbleCountGroup.visibility = View.VISIBLE
    }

    private fun startReverseAnimation(progress: Float) {
        // Animates from the current progress down to 0 over 3 seconds, writing each value into the
        // Lottie view.
        val animation = ValueAnimator.ofFloat(progress, 0f)
        animation.duration = 3000

        animation.addUpdateListener { updatedAnimation ->
            val progress = updatedAnimation.animatedValue as Float
            requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationView)?.progress =
                progress
        }

        animation.start()
        backAnimation = animation
    }

    private fun endLottieAnimation(counter: Float) {
        // Vibrates for one second as the ending begins.
        vibrate(1000)

        // Animates from the progress at which the threshold was hit up to 1 over 4 seconds.
        val animation = ValueAnimator.ofFloat(counter, 1f)
        animation.duration = 4000

        animation.addUpdateListener { updatedAnimation ->
            val progress = updatedAnimation.animatedValue as Float
            requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationView)?.progress =
                progress
            // The presenter is told only on an update whose value equals exactly 1f.
            if (progress == 1f) {
                //Lottie animation ends -> bubble is collected
                presenter.onBubbleCollected()
            }
        }
        animation.start()
        endAnimation = animation
    }

    private fun vibrate(time: Long) {
        // Vibrates only when the fragment has a context and the device has a vibrator. API 26 and
        // later use a one-shot VibrationEffect at default amplitude.
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator != null && vibrator.hasVibrator()) {
            if (SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(time)
            }
        }
    }

    /**
     * Called by the presenter. It fills the string resource with the given count.
     */
    override fun setBubbleCount(bubbleCount: Int) {
        val bubbleCountTextView = requireView().findViewById<TextView>(R.id.txtBubbleCount)
        bubbleCountTextView.text = getString(R.string.blow_bubble_count, bubbleCount)
    }

    /**
     * Called by the presenter and leaves the screen the same way the close button does.
     */
    override fun dismissAndRefresh() {
        findNavController().popBackStack()
    }

    /**
     * The dialog callbacks take no action, so the help modal only shows information.
     */
    override fun onDialogBottomLabelClicked() {
    }

    override fun onDialogButtonClicked(requestCode: Int, isPositive: Boolean, param: Parcelable?) {
    }

    override fun onDialogClosed() {
    }

    override fun onDialogDismissed() {
    }
}
