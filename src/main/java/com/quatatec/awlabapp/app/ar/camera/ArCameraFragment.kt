/*
 * Shows an AR camera screen that picks a 3D model from the navigation arguments, loads it in the
 * background and places it in the scene as a node the user can tap. On every scene update the
 * node's screen position is checked, and a message at the bottom of the screen is slid out and
 * back in with new text, using ConstraintSet changes and a one-second Handler delay. Tapping the
 * node reports to the hosting MainActivity according to the game type, then leaves the screen. The
 * screenshot button first asks for storage permission. It then copies the scene view into a bitmap
 * with PixelCopy on a background HandlerThread and saves it as a PNG in the public Pictures
 * folder. Teardown detaches the presenter and drops pending Handler posts.
 */
package com.quatatec.awlabapp.app.ar.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.transition.TransitionManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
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
import androidx.constraintlayout.widget.ConstraintSet
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.app.ext.convertDpToPixels
import com.quatatec.awlabapp.app.widgets.dialogs.ArDialog
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.HuntStep
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.fondesa.kpermissions.extension.listeners
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.google.ar.core.ArCoreApk
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException
import com.google.ar.sceneform.Node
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
import java.util.function.Consumer

/**
 * Extends Sceneform's ArFragment so its AR view can be embedded in this fragment's own layout, and
 * serves as the view side of ArCameraContract for the presenter it creates.
 */
class ArCameraFragment : ArFragment(), ArCameraContract.ArCameraView {

    /**
     * Shared by hideModal and showModal; each one clones the current layout first, so constraints
     * from the previous call are not carried over.
     */
    private val constraintSet = ConstraintSet()
    /**
     * Which message is showing, 1 or 2. It starts at 1, so the first update that finds the node
     * off screen changes nothing, while the first on-screen update starts a switch.
     */
    private var currentModalNumber = 1
    /**
     * The no-argument Handler uses the looper of the thread that first reads this property.
     */
    private val handler: Handler by lazy { Handler() }
    /**
     * Holds the delayed action that sets the new text and shows the message; only the latest one
     * stays posted.
     */
    private var cancelRunnable: (() -> Unit)? = null
    val presenter = ArCameraContract.ArCameraPresenter()
    private var arSession: Session? = null
    /**
     * Passed to requestInstall so ARCore may prompt for installation on the first resume; cleared
     * after any result other than INSTALLED so later resumes do not prompt again.
     */
    private var userRequestedInstall = true
    private val args: ArCameraFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        planeDiscoveryController.hide()
        planeDiscoveryController.setInstructionView(null)

        // Only step 2 picks by marker. For example, stepId 2 with "puma" gives "puma_logo.sfb".
        // Step 2 with an unknown marker, and any step other than 2 or 3, fall back to
        // "quatatec_logo3d.sfb".
        val modsPath = when (args.stepId) {
            2 -> {
                when (args.markerType) {
                    "nike" -> "nike.sfb" //With marker
                    "adidas" -> "adidas.sfb" //With marker
                    "puma" -> "puma_logo.sfb" //With marker
                    else -> "quatatec_logo3d.sfb"
                }
            }
            3 -> "quatatec_gold2.sfb"
            else -> "quatatec_logo3d.sfb"

        }
        // Below API 24 no model is loaded, so the scene stays empty and the tap and visibility
        // logic never runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ModelRenderable.builder()
                .setSource(context, Uri.parse(modsPath))
                .build()
                .thenAccept(
                    Consumer<ModelRenderable> { renderable -> addModelToScene(renderable) }
                );
        }

        presenter.attachView(this)

        setListeners()

    }

    private fun setListeners() {
        requireView().findViewById<ImageButton>(R.id.imgCloseArCamera).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<ImageButton>(R.id.imgScreenshotArCamera).setOnClickListener {
            checkStoragePermission()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates this fragment's layout, then calls super to build the ArFragment's own view and
        // nests that view inside flArCamera.
        val mainView = inflater.inflate(R.layout.fragment_ar_camera, container, false)
        val arFragmentView = super.onCreateView(inflater, container, savedInstanceState)
        val flCamera = mainView.findViewById<FrameLayout>(R.id.flArCamera)

        flCamera.addView(arFragmentView)

        return mainView

    }

    override fun onResume() {
        super.onResume()

        try {
            // Runs only until a session has been stored. If ARCore is installed but the scene view
            // has no session yet, the method returns without storing one, so the next resume tries
            // again.
            if (arSession == null) {
                when (ArCoreApk.getInstance().requestInstall(activity as Activity?, userRequestedInstall)) {
                    ArCoreApk.InstallStatus.INSTALLED -> {
                        // Use the session the scene view already runs.
                        val session = arSceneView.session ?: return
                        // The existing session config is changed in place and reapplied with plane
                        // finding disabled, because the model is placed at a fixed position and
                        // not on detected planes.
                        val config = session.config
                        config.planeFindingMode = Config.PlaneFindingMode.DISABLED
                        session.configure(config)
                        arSession = session
                        return
                    }
                    else -> {
                    }
                }
                // Reached on INSTALL_REQUESTED. When the user comes back, the next requestInstall
                // call will not start another prompt.
                userRequestedInstall = false
            }

        } catch (e: UnavailableUserDeclinedInstallationException) {
            // A declined installation and any other failure both end in a long toast showing the
            // exception text.
            Toast.makeText(context, "TODO: handle exception $e", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            Toast.makeText(context, "TODO: handle exception $e", Toast.LENGTH_LONG).show()
        }
    }

    private fun addModelToScene(model: ModelRenderable) {
        // The node is a direct child of the scene, so its local scale of 0.4 and position (2, -1,
        // 4) are in world units.
        val node = Node().apply {
            renderable = model
            localScale = Vector3(0.4f, 0.4f, 0.4f)
            localPosition = Vector3(2f, -1f, 4f)
            setOnTapListener { _, _ ->
                (activity as? MainActivity)?.apply {
                    // An unknown gameType, or a host that is not MainActivity, reports nothing;
                    // the node is still removed and the screen is closed.
                    when (args.gameType) {
                        "ar" -> arMapPinTapped(args.id, true)
                        "quiz" -> arMapGetQuiz(args.gameId, args.id)
                        "survey" -> arMapCaptureSurvey(args.gameId, args.id)
                    }
                }
                arSceneView.scene.removeChild(this)
                findNavController().popBackStack()
            }
        }

        arSceneView.scene.addChild(node)

        // Display size is read once, when the model is added, and reused on every frame.
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        // Projects the node to screen pixels on each frame. For example, with a width of 1080, x =
        // 1200 falls outside 0..1080 and selects message 1; both ends of the range count as
        // inside.
        arSceneView.scene.addOnUpdateListener {
            val height = displayMetrics.heightPixels
            val width = displayMetrics.widthPixels
            val camera = arSceneView.scene.camera
            val x = camera.worldToScreenPoint(node.worldPosition).x.toInt()
            val y = camera.worldToScreenPoint(node.worldPosition).y.toInt()
            if (x in 0..width && y in 0..height) {
                (switchModalText(context?.getString(R.string.ar_camera_msg_2), 2))
            } else {
                (switchModalText(context?.getString(R.string.ar_camera_msg_1), 1))
            }

        }

    }

    /**
     * Frames that repeat the current message return at once, so the animation is not restarted on
     * every update.
     */
    private fun switchModalText(msg: String?, modalNumber: Int) {
        if (modalNumber == currentModalNumber)
            return
        else {
            // A change hides the message right away. It then cancels any pending show and posts
            // the new text to appear 1000 ms later, so if the state flips twice within a second,
            // only the last text is shown.
            TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.rootArCamera))
            currentModalNumber = modalNumber
            hideModal()
            handler.removeCallbacksAndMessages(null)
            cancelRunnable = {
                requireView().findViewById<ConstraintLayout>(R.id.rootArCamera)?.let {
                    TransitionManager.beginDelayedTransition(it)
                }
                requireView().findViewById<TextView>(R.id.txtArCameraModal)?.text = msg ?: ""
                showModal()
            }
            cancelRunnable?.let { handler.postDelayed(it, 1000) }
        }
    }

    /**
     * Moves the message's top edge to the root's bottom edge, which places it below the visible
     * area. The delayed transition started by the caller animates the move.
     */
    private fun hideModal() {
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.rootArCamera))
        constraintSet.clear(R.id.txtArCameraModal, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.txtArCameraModal, ConstraintSet.TOP)
        constraintSet.connect(
            R.id.txtArCameraModal,
            ConstraintSet.TOP,
            R.id.rootArCamera,
            ConstraintSet.BOTTOM,
            0
        )
        constraintSet.applyTo(requireView().findViewById(R.id.rootArCamera))
    }

    /**
     * Builds a custom toast from message_toast that fills the width at the top of the screen. It
     * is also used for the screenshot confirmation, not only for errors.
     */
    override fun showErrorToast(message: String) {
        val layout =
            layoutInflater.inflate(R.layout.message_toast, requireView().findViewById(R.id.rootArCamera), false)
        val texto = layout.findViewById<TextView>(R.id.txtToastMessage)
        texto.text = message
        val toast = Toast(context)
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.FILL_HORIZONTAL or Gravity.TOP, 0, 0)
        toast.view = layout
        toast.show()
    }

    /**
     * Pins the message's bottom edge 54 dp above the root's bottom edge; nothing happens when the
     * fragment has no context.
     */
    private fun showModal() {
        context?.let {
            constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.rootArCamera))
            constraintSet.clear(R.id.txtArCameraModal, ConstraintSet.BOTTOM)
            constraintSet.clear(R.id.txtArCameraModal, ConstraintSet.TOP)
            constraintSet.connect(
                R.id.txtArCameraModal,
                ConstraintSet.BOTTOM,
                R.id.rootArCamera,
                ConstraintSet.BOTTOM,
                convertDpToPixels(54.toFloat(), it)
            )
            constraintSet.applyTo(requireView().findViewById(R.id.rootArCamera))
        }
    }


    /**
     * Only an accepted request on API 24+ shows the toast, saves the image and flashes the screen;
     * a denied request does nothing.
     */
    private fun checkStoragePermission() {
        val request = permissionsBuilder(Manifest.permission.WRITE_EXTERNAL_STORAGE).build()
        request.listeners {
            onAccepted {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val message = getString(R.string.ar_camera_screenshot)
                    showErrorToast(message)
                    takeScreenshot()
                    flashScreen()
                }
            }

            onDenied {

            }
        }
        request.send()
    }

    //region <ScreenShot>

    internal fun flashScreen() {
        // Begins with alpha set to 1
        val animation = AlphaAnimation(1f, 0f)
        // The flash layout fades from fully opaque to transparent.
        animation.duration = 500  // Fades out over 500ms
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}

            // Hide the Flash Layout
            override fun onAnimationEnd(animation: Animation) {
                val animationLayout = requireView().findViewById<FrameLayout>(R.id.flFlashCamera)
                animationLayout.visibility = View.GONE
            }
        })

        // Made visible before the fade starts; the listener above sets it back to GONE when the
        // fade ends.
        val animationLayout = requireView().findViewById<FrameLayout>(R.id.flFlashCamera)
        animationLayout.visibility = View.VISIBLE
        animationLayout.animation = animation
        animationLayout.startLayoutAnimation()
    }

    private fun generateFilename(): String {
        // The timestamp has one-second resolution, so two shots in the same second get the same
        // path and the later file replaces the earlier one.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
        val imagePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + File.separator + "QUATATEC/" + sdf + "_screenshot.png"
        return imagePath
    }

    //Pass in the bitmap and filename to be save to disk
    private fun saveBitmapToDisk(bitmap: Bitmap, filename: String) {
        // Runs on the PixelCopier thread. Missing parent folders are created before the write, and
        // a media scan broadcast follows it so the image shows up in the gallery.
        var out: FileOutputStream? = null
        //Check if the directory exists
        val checkfile = File(filename)
        if (!checkfile.parentFile.exists()) {
            //Create the directory if not found
            checkfile.parentFile.mkdirs()
        }
        try {

            out = FileOutputStream(filename)
            //Write the screenshot bitmap to a file
            val byteArrayOutputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect; the bytes are buffered
            // in memory and then written to the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            byteArrayOutputStream.writeTo(out)
            out.flush()
            out.close()
            //Scan the media folder for the new image
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = Uri.fromFile(checkfile)
            activity?.sendBroadcast(mediaScanIntent)
        } catch (e: IOException) {
            Log.e(e.toString(), e.stackTrace.toString())
            // The error toast touches views, so it is posted to the UI thread and skipped if the
            // fragment is no longer attached.
            activity?.runOnUiThread {
                if (isAdded && view != null) showErrorToast(getString(R.string.ops))
            }
        } finally {
            // Closes the stream again when the write failed after opening; closing an already
            // closed FileOutputStream has no effect.
            out?.close()
        }
    }

    //Pass the SurfaceView to capture via PixelCopy
    internal fun takeScreenshot() {
        // The bitmap matches the scene view's current size. PixelCopy delivers its result on a new
        // HandlerThread so compressing and writing stay off the main thread.
        val filename = generateFilename()
        val bitmap =
            Bitmap.createBitmap(arSceneView.width, arSceneView.height, Bitmap.Config.ARGB_8888)
        val thread = HandlerThread("PixelCopier")
        thread.start()
        PixelCopy.request(
            arSceneView,
            bitmap,
            PixelCopy.OnPixelCopyFinishedListener { result ->
                if (result == PixelCopy.SUCCESS) {
                    try {
                        saveBitmapToDisk(bitmap, filename)
                    } catch (e: IOException) {
                        Log.e(e.toString(), e.stackTrace.toString())
                    }
                }
                // The thread is stopped after every result; a failed copy writes no file and shows
                // no message.
                thread.quitSafely()

            },
            Handler(thread.looper)
        )
    }

    //endregion

    override fun onWindowFocusChanged(hasFocus: Boolean) {}

    override fun onDestroyView() {
        presenter.detachView()
        // Drops the pending show action, which would otherwise call requireView after the view is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Does nothing unless the hosting activity implements ILoaderView.
     */
    override fun showLoader(visibility: Boolean) {
        (activity as? ILoaderView)?.showLoader(visibility)
    }

    override fun showDialog(
        badge: Badge?,
        win: Boolean,
        type: String,
        live: Boolean,
        liveId: String?,
        liveQuiz: LiveQuiz?,
    ) {
    }

    override fun showArDialog(step: HuntStep) {
        // Always built as a win, with the step's current and maximum progress, and shown from this
        // fragment.
        val builder = ArDialog.Builder()
        builder.setWin(true)
        builder.setCurrentProgress(step.progress)
        builder.setMaxProgress(step.maxProgress)
        builder.setPopBehavior(true)
        builder.show(this)
    }
}
