/*
 * Runs a camera preview whose frames feed a text recognizer, and closes with RESULT_OK once a
 * recognized string matches the fixed word list. On creation it builds the camera source directly
 * if camera permission is already granted. Otherwise it shows a bottom dialog whose button
 * requests the permission and builds the source on acceptance, while denial leads to a second
 * dialog that opens the app's settings page. The preview is started in onResume and after a facing
 * change, stopped in onPause, and the source is released in onDestroy. A match sets textFound,
 * stops the processor and plays a completion animation whose end sets the result and finishes.
 */
package com.quatatec.awlabapp.app.ar.air.ocr

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionSet
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ar.air.ocr.common.CameraSource
import com.quatatec.awlabapp.app.ar.air.ocr.common.CameraSourcePreview
import com.quatatec.awlabapp.app.ar.air.ocr.textrecognition.TextRecognitionProcessor
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.app.widgets.dialogs.BottomDialog
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.google.android.gms.common.annotation.KeepName
import com.google.firebase.ml.common.FirebaseMLException
import java.io.IOException
import java.util.Locale

@KeepName
class LivePreviewActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener, BaseDialogFragment.OnDialogClickedListener {
  private var cameraSource: CameraSource? = null
  /**
   * Once true, later recognition callbacks are ignored, even if frames still arrive before the
   * processor stops.
   */
  private var textFound = false
  private val textProcessor = TextRecognitionProcessor {
    // Lowercasing lets "NIKE" match "nike". Array.contains tests equality, so the whole recognized
    // string must equal an entry: "nike air" does not match.
    val text = it.lowercase(Locale.getDefault())

    if (stringsToFind.contains(text) && !textFound) {
      textFound = true
      showOkAnimation()
      stopTextProcessor()
    }
  }

  companion object {
    // Recognized words (lowercased) that count as a successful scan
    val stringsToFind = arrayOf(
      "nike", "ike", "nik", "nie", "aile", "nile", "nke",
      "rauts", "fanize", "ingrandire", "caratteristiche",
      "zoom", "chiudi", "2090", "xwv", "max"
    )

    private const val TAG = "LivePreviewActivity"
    /**
     * These codes are compared in onDialogButtonClicked to decide which dialog's button was
     * pressed, so they must differ.
     */
    const val CAMERA_PERMISSION_DIALOG = 104
    const val CAMERA_PERMISSION_REQUIRED_DIALOG = 105
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    Log.d(TAG, "onCreate")

    setContentView(R.layout.activity_live_preview)

    // Without permission no source is created here, so startCameraSource in onResume does nothing
    // until createCameraSource runs.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
      != PackageManager.PERMISSION_GRANTED
    ) {
      showCameraPermissionDialog()
    } else {
      createCameraSource()
    }

    // The handler reads the current source on each tap, so a source created later from the
    // permission dialog is covered as well.
    run {
      val flashBtn = findViewById<ImageView>(R.id.imgFlash)
      flashBtn.setOnClickListener {
        // A null source, because permission is missing or starting failed, makes the tap a no-op.
        val source = cameraSource ?: return@setOnClickListener
        if (source.isFlashAvailable) {
          // The icon follows the state before toggling: flash on now means it is about to turn
          // off, so the off icon is shown.
          if (source.isFlashOn) {
            findViewById<ImageView>(R.id.imgFlash)
              .setImageResource(R.drawable.ic_flash_off)
          } else {
            findViewById<ImageView>(R.id.imgFlash)
              .setImageResource(R.drawable.ic_flash_on)
          }

          source.isFlashEnabled = !source.isFlashOn
        }
      }

    }

    findViewById<ImageButton>(R.id.imgCloseBlow).setOnClickListener { finish() }
  }



  /**
   * Stops the running preview and restarts it with the facing set on the source; isChecked is not
   * consulted.
   */
  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    Log.d(TAG, "Set facing")
    if (cameraSource != null) {

      cameraSource!!.setFacing(0)

    }
    if (findViewById<CameraSourcePreview>(R.id.firePreview) != null) {
      findViewById<CameraSourcePreview>(R.id.firePreview).stop()
    }
    startCameraSource()
  }

  /**
   * An existing source is reused, so a repeat call only re-attaches the processor. A
   * FirebaseMLException is printed, and the source keeps running without that processor.
   */
  @SuppressLint("VisibleForTests") fun createCameraSource() {
    if (cameraSource == null) {
      cameraSource = CameraSource(this)
    }
    try {
      cameraSource?.setMachineLearningFrameProcessor(textProcessor)
    } catch (e: FirebaseMLException) {
      e.printStackTrace()
    }

  }

  /**
   * Swaps the progress view for the done view by visibility and starts the done animation at once;
   * that animation's end listener drives the finish.
   */
  private fun showOkAnimation() {
    val fadeIn = Fade().apply {
      addTarget(findViewById<LottieAnimationView>(R.id.lottieAnimationDone))
    }

    val fadeOut = Fade().apply {
      addTarget(findViewById<LottieAnimationView>(R.id.lottieAnimationProgress))
    }

    val transitionSet = TransitionSet().apply {
      addTransition(fadeOut)
      addTransition(fadeIn)
      ordering = TransitionSet.ORDERING_SEQUENTIAL
      addListener(object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
          startLottieDoneAnimationAndListener()
        }

        override fun onTransitionCancel(transition: Transition) {

        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionResume(transition: Transition) {
        }

        override fun onTransitionStart(transition: Transition) {
        }
      })
    }

    findViewById<LottieAnimationView>(R.id.lottieAnimationProgress).visibility = GONE
    findViewById<LottieAnimationView>(R.id.lottieAnimationDone).visibility = VISIBLE
    startLottieDoneAnimationAndListener()

  }

  /**
   * The listener ties finishing to the end of the done animation, so the result is delivered only
   * after it has played through.
   */
  private fun startLottieDoneAnimationAndListener() {
    val animListener = object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animator: Animator) {

      }

      override fun onAnimationEnd(animation: Animator) {
        setResultOkAndFinish()
      }

      override fun onAnimationCancel(animation: Animator) {

      }

      override fun onAnimationStart(animation: Animator) {

      }
    }

    findViewById<LottieAnimationView>(R.id.lottieAnimationDone).addAnimatorListener(animListener)
    findViewById<LottieAnimationView>(R.id.lottieAnimationDone).playAnimation()
  }

  private fun setResultOkAndFinish() {
    // RESULT_OK tells the caller a matching word was seen; finishing by the close button or a
    // dialog leaves the default canceled result.
    setResult(RESULT_OK)
    finish()
  }

  /**
   * An IOException on start releases and nulls the source, so later starts and the flash button
   * skip it until createCameraSource builds a new one.
   */
  private fun startCameraSource() {
    if (cameraSource != null) {
      try {
        if (findViewById<CameraSourcePreview>(R.id.firePreview) == null) {
          Log.d(TAG, "resume: Preview is null")
        }

        findViewById<CameraSourcePreview>(R.id.firePreview)?.start(cameraSource)
      } catch (e: IOException) {
        Log.e(TAG, "Unable to start camera source.", e)
        cameraSource?.release()
        cameraSource = null
      }

    }
  }

  override fun onResume() {
    super.onResume()
    Log.d(TAG, "onResume")
    startCameraSource()
  }

  /**
   * Only the preview is stopped; the source is kept for onResume to restart.
   */
  override fun onPause() {
    super.onPause()
    if (findViewById<CameraSourcePreview>(R.id.firePreview) != null) {
      findViewById<CameraSourcePreview>(R.id.firePreview).stop()
    }
  }

  /**
   * Apart from a failed start, the source is released only here, so it survives pause and resume
   * cycles.
   */
  override fun onDestroy() {
    super.onDestroy()
    if (cameraSource != null) {
      cameraSource!!.release()
    }
  }

  private fun stopTextProcessor() {
    textProcessor.stop()
  }

  private fun showCameraPermissionDialog() {
    BottomDialog.Builder(CAMERA_PERMISSION_DIALOG).apply {
      setTitle(resources.getString(R.string.bottom_dialog_camera_permission_title))
      setDescription(resources.getString(R.string.bottom_dialog_camera_permission_message))
      setButtonText(resources.getString(R.string.bottom_dialog_camera_permission_button))
      setTopImage(R.drawable.ic_activate_camera)
    }.show(this)
  }

  fun showCameraPermissionRequiredDialog() {
    BottomDialog.Builder(CAMERA_PERMISSION_REQUIRED_DIALOG).apply {
      setTitle(resources.getString(R.string.bottom_dialog_camera_permission_required_title))
      setDescription(resources.getString(R.string.bottom_dialog_camera_permission_required_message))
      setButtonText(resources.getString(R.string.bottom_dialog_camera_permission_required_button))
      setTopImage(R.drawable.ic_camera_disabled)
    }.show(this)
  }

  /**
   * A plain denial and a permanent denial both show the same follow-up dialog, whose button opens
   * settings rather than asking again.
   */
  private fun handleCameraPermissionButtonClick() {
    permissionsBuilder(Manifest.permission.CAMERA).build().apply {
      listeners {
        onAccepted {
          createCameraSource()
        }
        onDenied {
          showCameraPermissionRequiredDialog()
        }
        onPermanentlyDenied {
          showCameraPermissionRequiredDialog()
        }
      }
      send()
    }
  }

  override fun onDialogButtonClicked(requestCode: Int, isPositive: Boolean, param: Parcelable?) {
    // Other request codes are ignored, and isPositive and param are not read, so any button press
    // on these dialogs acts as confirmation.
    when (requestCode) {
      CAMERA_PERMISSION_DIALOG -> {
        handleCameraPermissionButtonClick()
      }
      CAMERA_PERMISSION_REQUIRED_DIALOG -> {
        goToSettings()
      }
    }
  }

  private fun goToSettings() {
    // A package URI built from this app's package name opens its own details page, where the
    // camera permission can be granted by hand.
    Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
      data = Uri.fromParts("package", packageName, null)
    }.also(this::startActivity)
  }

  override fun onDialogClosed() {
    // Closing either dialog ends the activity, so scanning stops without a permission decision.
    finish()
  }

  override fun onDialogDismissed() {

  }

  override fun onDialogBottomLabelClicked() {

  }
}
