/*
 * Hosts a ZXingScannerView limited to QR codes and carries out the scanner contract's view calls:
 * starting or resuming the camera, showing dialogs, opening settings and popping the navigation
 * back stack. Decoded results and permission outcomes are forwarded to the presenter, which
 * decides the next step. The two bottom dialogs are told apart by the request codes in the
 * companion object, and their button clicks come back through onDialogButtonClicked. A valid code
 * sets a flag on MainActivity before popping, and destroying the view turns off the torch and
 * stops the camera.
 */
package com.quatatec.awlabapp.app.new_hunt.scanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcelable
import android.provider.Settings
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.widgets.dialogs.BottomDialog
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

class NewHuntScannerFragment : BaseFragment<NewHuntScannerContract.View, NewHuntScannerContract.Presenter>(), NewHuntScannerContract.View, ZXingScannerView.ResultHandler, BaseDialogFragment.OnDialogClickedListener {

    override fun createPresenter(): NewHuntScannerContract.Presenter = NewHuntScannerContract.Presenter()

    override fun getLayoutResId(): Int = R.layout.fragment_scanner

    /**
     * Torch state kept here because the toggle must both swap the icon and tell the scanner view;
     * it starts false and only the flash button changes it.
     */
    private var isFlashOn = false

    companion object {
        /**
         * Request codes that let onDialogButtonClicked tell which of the two permission dialogs
         * was answered.
         */
        const val CAMERA_PERMISSION_DIALOG = 1
        const val CAMERA_PERMISSION_REQUIRED_DIALOG = 2
    }

    /**
     * The presenter calls this on attach before checking permissions, so the scanner is configured
     * before startScanner can run.
     */
    override fun setUpUi() {
        requireView().findViewById<ImageButton>(R.id.imgClose)?.setOnClickListener {
            presenter?.finish()
        }
        // Each tap flips isFlashOn, for example false to true, sets the matching icon and passes
        // the new state to the scanner view.
        requireView().findViewById<ImageView>(R.id.imgFlash)?.setOnClickListener() {
            isFlashOn = !isFlashOn
            if (isFlashOn) {
                requireView().findViewById<ImageView>(R.id.imgFlash)
                    ?.setImageResource(R.drawable.ic_flash_on)
            } else {
                requireView().findViewById<ImageView>(R.id.imgFlash)
                    ?.setImageResource(R.drawable.ic_flash_off)
            }
            requireView().findViewById<ZXingScannerView>(R.id.scannerView).setFlash(isFlashOn)
        }
        setUpScanner()
    }

    /**
     * Records the valid scan on the hosting activity, only when it is a MainActivity, then pops
     * back.
     */
    override fun codeFound() {
        (activity as? MainActivity)?.newHuntValidQrCode = true
        pop()
    }

    /**
     * Passes this fragment as the handler again, so the next decoded code also reaches
     * handleResult.
     */
    override fun resumeCamera() {
        requireView().findViewById<ZXingScannerView>(R.id.scannerView)
            ?.resumeCameraPreview(this)
    }

    override fun pop() {
        findNavController().popBackStack()
    }

    /**
     * Opens the system details page for this app by package name, where a permanently denied
     * camera permission can be granted.
     */
    override fun goToSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context?.packageName, null)
        }
        startActivity(intent)
    }

    private fun setUpScanner() {
        requireView().findViewById<ZXingScannerView>(R.id.scannerView).apply {
            setLaserEnabled(false)
            setSquareViewFinder(false)
            setFormats(arrayListOf(BarcodeFormat.QR_CODE))
            setBorderColor(android.R.color.transparent)
            setMaskColor(android.R.color.transparent)
        }
    }

    /**
     * The handler is registered before the camera starts, so every decoded result goes to
     * handleResult.
     */
    override fun startScanner() {
        requireView().findViewById<ZXingScannerView>(R.id.scannerView)?.apply {
            setResultHandler(this@NewHuntScannerFragment)
            startCamera()
        }
    }

    override fun handleResult(result: Result?) {
        presenter?.codeFound(result)
    }

    /**
     * Each of the three outcomes of the system request is mapped to a PermissionStatus for the
     * presenter; send() issues the request only after the listeners are attached.
     */
    override fun askCameraPermissions() {
        permissionsBuilder(Manifest.permission.CAMERA).build()
        .apply {
            acceptedListener {
                presenter?.permissionQuestionResult(NewHuntScannerContract.Presenter.PermissionStatus.ACCEPTED)
            }
            deniedListener {
                presenter?.permissionQuestionResult(NewHuntScannerContract.Presenter.PermissionStatus.DENIED)
            }
            permanentlyDeniedListener {
                presenter?.permissionQuestionResult(NewHuntScannerContract.Presenter.PermissionStatus.PERMANTLY_DENIED)
            }
            send()
        }
    }

    /**
     * With a null context the let yields null, which never equals PERMISSION_GRANTED, so the
     * permission counts as missing.
     */
    override fun checkCameraPermissions() {
        val hasPermission = context?.let {
            ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA)
        } == PackageManager.PERMISSION_GRANTED
        presenter?.hasCameraPermission(hasPermission)
    }

    /**
     * Shown when the permission is missing; its positive button asks the system again.
     */
    override fun showCameraPermissionDialog() {
        BottomDialog.Builder(CAMERA_PERMISSION_DIALOG).apply {
            setTitle(resources.getString(R.string.bottom_dialog_camera_permission_title_scanner))
            setDescription(resources.getString(R.string.bottom_dialog_camera_permission_message_scanner))
            setButtonText(resources.getString(R.string.bottom_dialog_camera_permission_button))
            setTopImage(R.drawable.ic_activate_camera)
            show(this@NewHuntScannerFragment)
        }
    }

    /**
     * Shown after a permanent denial; its positive button leads to app settings.
     */
    override fun showCameraPermissionRequiredDialog() {
        BottomDialog.Builder(CAMERA_PERMISSION_REQUIRED_DIALOG).apply {
            setTitle(resources.getString(R.string.bottom_dialog_camera_permission_required_title_scanner))
            setDescription(resources.getString(R.string.bottom_dialog_camera_permission_required_message_scanner))
            setButtonText(resources.getString(R.string.bottom_dialog_camera_permission_required_button))
            setTopImage(R.drawable.ic_camera_disabled)
            show(this@NewHuntScannerFragment)
        }
    }

    /**
     * Only positive clicks act: code 1 asks for the permission again, code 2 opens settings, and
     * any other combination is ignored.
     */
    override fun onDialogButtonClicked(requestCode: Int, isPositive: Boolean, param: Parcelable?) {
        if (requestCode == CAMERA_PERMISSION_DIALOG && isPositive) {
            presenter?.permissionDialogAccepted(true)
        } else if (requestCode == CAMERA_PERMISSION_REQUIRED_DIALOG && isPositive) {
            presenter?.permissionDialogAccepted(false)
        }
    }

    override fun onDialogBottomLabelClicked() {
    }

    /**
     * Closing either dialog leaves the screen through the presenter.
     */
    override fun onDialogClosed() {
        presenter?.permissionDialogClosed()
    }

    override fun onDialogDismissed() {
    }

    override fun onDestroyView() {
        // The torch is switched off and the camera released before the view is destroyed, so
        // neither stays held after leaving.
        requireView().findViewById<ZXingScannerView>(R.id.scannerView).setFlash(false)
        requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCamera()
        // super is called last because the requireView() calls above need the view still in place.
        super.onDestroyView()
    }

}
