/*
 * Hosts an ARCore/Sceneform scene inside this screen's own layout, loads a 3D model from a URI,
 * and places it at a fixed spot in front of the camera. The presenter is created in this class,
 * given the pin type on view creation, and told surfaceReady once the model is in the scene. After
 * that, taps on the model and the natural end of a one-shot clip both call
 * presenter.nextAnimation. The renderable and the single ModelAnimator are shared by all animation
 * methods, and any running clip is cancelled before a new one starts. Screenshots copy the scene
 * view's pixels on a background thread and save them as a PNG in the public Pictures directory
 * once the storage permission is granted.
 */
package com.quatatec.awlabapp.app.ar.air.aircamera

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.NikePin
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.google.ar.core.ArCoreApk
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.animation.ModelAnimator
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.ux.ArFragment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CompletableFuture

class AirCameraFragment : ArFragment(), AirCameraContract.View {

    /**
     * Attached in onViewCreated, detached in onDestroyView and destroyed in onDestroy, so it
     * outlives the view but not the fragment.
     */
    val presenter: AirCameraContract.Presenter =
        AirCameraContract.Presenter()

    /**
     * Holds at most one clip; playAnimation and playLoopAnimation both go through cancelAnimator
     * first, so two animators never drive the same model at once.
     */
    private var animator: ModelAnimator? = null
    /**
     * Assigned only when the model future in setAnimFileName completes; the animation methods take
     * their clip data from it.
     */
    private var renderable: ModelRenderable? = null

    private val args: AirCameraFragmentArgs by navArgs()

    /**
     * Starts true so the first requestInstall may prompt the user; it is set to false after any
     * non-INSTALLED result, so the next onResume does not prompt again.
     */
    private var userRequestedInstall = true

    /**
     * Stays null until onResume has configured the scene view's session; once set, onResume skips
     * the install check entirely.
     */
    private var arSession: Session? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model is not anchored to a detected plane, so the plane-finding hint and its
        // instruction view are hidden.
        planeDiscoveryController.hide()
        planeDiscoveryController.setInstructionView(null)
        presenter.attachView(this)
        presenter.init(args.nikePin.pinType)

        setListeners()

    }


    private fun setListeners() {
        view!!.findViewById<ImageButton>(R.id.imgCloseAirCamera)?.setOnClickListener {
            // Closing the screen on a Sneaker pin leads to the unlock screen; any other pin type
            // simply goes back.
            if(args.nikePin.pinType == NikePin.PinType.Sneaker) {
                openAward()
            }else findNavController().popBackStack()
        }
        view!!.findViewById<ImageButton>(R.id.imgScreenshotAirCamera)?.setOnClickListener {
            checkStoragePermission()
        }
    }

    @Suppress("ClickableViewAccessibility")
    private fun addModelToScene(model: ModelRenderable) {
        val node = Node()
        node.renderable = model
        // The node is added straight to the scene without an anchor, so this position is in world
        // meters: 1 m below and 2 m in front of the session origin, where -Z is forward.
        node.localPosition = Vector3(0f, -1f, -2f)
        node.setOnTapListener { hitTestResult: HitTestResult?, motionEvent: MotionEvent? ->
            handleNodeTap()
        }
        arSceneView.getScene().addChild(node)
        val displayMetrics = DisplayMetrics()
        val display: Display? = activity?.getWindowManager()?.getDefaultDisplay()
        if (display != null)
            display.getMetrics(displayMetrics)
        // Called only after the node is in the scene, so the presenter can start animations
        // knowing the renderable is set.
        presenter.surfaceReady()

    }


    private fun handleNodeTap() {
        presenter.nextAnimation()
    }



    private fun openAward() {
        findNavController().navigate(
            AirCameraFragmentDirections.actionAirCameraFragmentToAirUnlockFragment(
                args.airblow
            )
        )
    }

    private fun openQuiz() {
        val action =
            AirCameraFragmentDirections.actionAirCameraToAirQuiz(
                args.nikePin,
                args.bubblesCost,
                args.airblow
            )
        findNavController().navigate(action)
    }

    private fun checkStoragePermission() {

        permissionsBuilder(Manifest.permission.WRITE_EXTERNAL_STORAGE).build().apply {
            listeners {
                onAccepted {
                    // Below Android N nothing happens after acceptance: no message, no screenshot
                    // and no flash. A denial is ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        @android.annotation.SuppressLint("NewApi") val msg: String =
                            getString(R.string.ar_camera_screenshot)
                        showErrorToast(msg)
                        takeScreenshot()
                        flashScreen()

                    }
                }
                onDenied {
                }
            }
            send()
        }
    }


    internal fun flashScreen() {
        // Fades the white overlay from opaque to transparent over 500 ms; the end listener hides
        // it again so it does not cover the scene.
        val anim = AlphaAnimation(1f, 0f)
        anim.duration = 500
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                val view: View = requireView().findViewById(R.id.flFlashCamera)
                view.visibility = View.GONE
            }
        })
        val view: ViewGroup = requireView().findViewById(R.id.flFlashCamera)
        view.visibility = View.VISIBLE
        view.setAnimation(anim)
        view.startLayoutAnimation()
    }



    private fun generateFilename(): String {
        // Precision is one second, so two screenshots taken in the same second get the same name
        // and the second overwrites the first.
        val now: String = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
        // Yields <Pictures>/QUATATEC/<yyyyMMddHHmmss>_screenshot.png.
        return Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        ).toString() + File.separator + "QUATATEC/" + now + "_screenshot.png"
    }

    private fun saveBitmapToDisk(bitmap: Bitmap, filename: String) {
        val out: File = File(filename)
        if (!out.parentFile.exists()) {
            out.parentFile.mkdirs()
        }
        try {
            val outputStream = FileOutputStream(filename)
            val outputData = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect. The whole image is
            // encoded into memory before anything is written to the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputData)
            // use closes the file stream even if writing throws.
            outputStream.use {
                outputData.writeTo(it)
                it.flush()
            }
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)))
        } catch (ex: IOException) {
            Log.e(ex.toString(), ex.stackTrace.toString())
            // This code runs on the PixelCopy handler thread, so the toast is posted to the UI
            // thread, and only if the fragment still has a view by then.
            activity?.runOnUiThread {
                if (isAdded && view != null) showErrorToast(getString(R.string.ops))
            }
        }
    }

    internal fun takeScreenshot() {
        val filename: String = generateFilename()
        val width: Int = arSceneView.getWidth()
        val height: Int = arSceneView.getHeight()
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // A dedicated thread receives the copy callback so that encoding and disk writes stay off
        // the main thread; quitSafely in the callback ends the thread whether or not the copy
        // succeeded.
        val handlerThread = HandlerThread("PixelCopier")
        handlerThread.start()

        PixelCopy.request(arSceneView, bitmap, object : PixelCopy.OnPixelCopyFinishedListener {
            override fun onPixelCopyFinished(copyResult: Int) {
                // Any result other than SUCCESS saves nothing and shows no message.
                if(copyResult == PixelCopy.SUCCESS) {
                    try {
                        saveBitmapToDisk(bitmap, filename)
                    } catch (ex: IOException) {
                        Log.e(ex.toString(), ex.stackTrace.toString())
                    }
                }
                handlerThread.quitSafely()
            }
        }, Handler(handlerThread.looper))
    }


    override fun setAnimFileName(uri: Uri) {
        // The model loads asynchronously; when the future completes, the model is stored and added
        // to the scene, which then triggers surfaceReady. Below N no model is loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            @android.annotation.SuppressLint("NewApi") val renderableFuture: CompletableFuture<ModelRenderable> =
                ModelRenderable.builder()
                    .setSource(context, uri)
                    .build()
            renderableFuture.thenAccept { model: ModelRenderable ->
                renderable = model
                addModelToScene(model)
            }
        }
    }


    private fun cancelAnimator() {
        // Animator.cancel fires onAnimationCancel before onAnimationEnd, so the replaced clip's
        // listener sees its cancelled flag and does not ask the presenter for another step.
        if (animator != null) {
            animator?.cancel()
            animator = null
        }
    }

    override fun playAnimation(animName: String) {
        cancelAnimator()

        animator = ModelAnimator(renderable?.getAnimationData(animName), renderable)
        // Zero repeats means the clip plays once and then reaches onAnimationEnd.
        animator?.repeatCount = 0
        animator?.addListener(object : Animator.AnimatorListener {
            // One flag per listener, so cancelling an old clip cannot silence the listener of the
            // clip that replaces it.
            private var cancelled = false
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                if (cancelled) return
                // The field is cleared before nextAnimation because the presenter may start a new
                // clip synchronously, and that clip must not be cancelled by this listener.
                this@AirCameraFragment.animator?.pause()
                this@AirCameraFragment.animator = null
                presenter.nextAnimation()
            }

            override fun onAnimationCancel(animator: Animator) {
                cancelled = true
            }
            override fun onAnimationRepeat(animator: Animator) {}
        })
        animator?.start()
    }

    override fun playLoopAnimation(animName: String) {
        cancelAnimator()
        animator = ModelAnimator(renderable?.getAnimationData(animName), renderable)
        // Loops until the next play call cancels it through cancelAnimator; it has no end listener
        // and never asks the presenter to advance.
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.start()
    }

    override fun lastTap() {
        // Object and Free pins go to the quiz with the pin, bubble cost and airblow; every other
        // type goes to the unlock screen with only the airblow.
        if (args.nikePin.pinType == NikePin.PinType.Object || args.nikePin.pinType == NikePin.PinType.Free) openQuiz() else openAward()
    }

    override fun noAnimationTypeError() {
        val msg: String = getString(R.string.ops)
        showErrorToast(msg)
        // Leaves the screen after the message, since there is nothing to animate.
        findNavController().popBackStack()
    }

    override fun onResume() {
        super.onResume()
        try {
            if (arSession == null) {
                // Only INSTALLED continues to configuration; any other status, such as a pending
                // install request, falls through to clearing userRequestedInstall.
                when (ArCoreApk.getInstance().requestInstall(activity, userRequestedInstall)) {
                    ArCoreApk.InstallStatus.INSTALLED -> {
                        // Success: use the session the scene view already runs.
                        val session = arSceneView.session ?: return
                        val config: Config = session.getConfig()
                        // Plane detection is turned off to match the hidden plane-discovery UI,
                        // since the model is placed at a fixed position.
                        config.planeFindingMode = Config.PlaneFindingMode.DISABLED
                        session.configure(config)
                        arSession = session
                        return
                    }
                    else -> {}
                }
                userRequestedInstall = false
                return
            }
        } catch (e: UnavailableUserDeclinedInstallationException) {
            Toast.makeText(context, "TODO: handle exception $e", Toast.LENGTH_LONG).show()
        } catch (e: java.lang.Exception) {
            Toast.makeText(context, "TODO: handle exception $e", Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_air_camera, container, false)
        // The super call creates the AR scene view; it is nested in flAirCamera so the custom
        // layout's buttons and flash overlay sit alongside it.
        val superView = super.onCreateView(inflater, container, savedInstanceState)
        view.findViewById<FrameLayout>(R.id.flAirCamera).addView(superView)
        return view
    }

    override fun onDestroyView() {
        // The view is detached before it is torn down, so later presenter calls are not made
        // against a destroyed view.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun showLoader(visibility: Boolean) {
        (activity as? ILoaderView)?.let {
            it.showLoader(visibility)
        }
    }

    override fun showErrorToast(message: String) {

        // The root is passed only to resolve layout params (attachToRoot is false); the inflated
        // view becomes a full-width toast pinned to the top of the screen.
        val layout: View = layoutInflater.inflate(
            R.layout.message_toast,
            requireView().findViewById<ConstraintLayout>(R.id.rootAirCamera),
            false
        )
        val text: TextView = layout.findViewById(R.id.txtToastMessage)
        text.text = message
        val toast = Toast(context)
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.FILL_HORIZONTAL or Gravity.TOP, 0, 0)
        toast.setView(layout)
        toast.show()
    }

    /**
     * This screen shows no dialog, so the call has no effect.
     */
    override fun showDialog(
        badge: Badge?,
        win: Boolean,
        type: String,
        live: Boolean,
        liveId: String?,
        liveQuiz: LiveQuiz?
    ) {
    }

}
