/*
 * Hosts the QR scanner screen. It implements the contract's view with a ZXingScannerView, Android
 * permission checks, bottom dialogs and navigation, and hands each user or system event to the
 * presenter, which picks the next view call. A decoded code goes from handleResult to
 * presenter.codeFound and then to openWebView, which navigates to the web view with a token query
 * parameter added. isScannerStarted and isCameraPaused track the camera across pause and resume.
 * Dialog results return through onDialogButtonClicked and onDialogClosed and are told apart by the
 * request codes in the companion object.
 */
package com.quatatec.awlabapp.app.scanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Parcelable
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.widgets.dialogs.BottomDialog
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.fondesa.kpermissions.request.PermissionRequest
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.belvadex.atlas.Atlas
import kotlinx.android.synthetic.main.fragment_scanner.*
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScannerFragment : BaseFragment<ScannerContract.View, ScannerContract.Presenter>(),
    ScannerContract.View, ZXingScannerView.ResultHandler,
    BaseDialogFragment.OnDialogClickedListener {


    /**
     * Toggled by the flash button; both the icon and the scanner flash are set from this value, so
     * they stay in step.
     */
    private var isFlashOn = false

    /**
     * Set by startScanner; onPause copies it into isCameraPaused.
     */
    private var isScannerStarted = false

    /**
     * True only between an onPause that stopped a started camera and the next onResume.
     */
    private var isCameraPaused = false


    override fun getLayoutResId() = R.layout.fragment_scanner

    override fun createPresenter() = ScannerContract.Presenter()

    override fun setUpUi() {
        imgClose?.setOnClickListener {
            presenter.finish()
        }

        imgFlash?.setOnClickListener {
            isFlashOn = !isFlashOn
            if(isFlashOn){
                imgFlash?.setImageResource(R.drawable.ic_flash_on)
            } else {
                imgFlash?.setImageResource(R.drawable.ic_flash_off)
            }
            scannerView.setFlash(isFlashOn)
        }

        setUpScanner()

    }

    override fun openWebView(url: String) {
        // Uses & when the URL already contains a ?, otherwise ?. For example, page?a=1 becomes
        // page?a=1&token=T and page becomes page?token=T. The check looks for a ? anywhere in the
        // string.
        val action = ScannerFragmentDirections.actionGlobalGenericWebView("$url${if (url.contains("?")) "&" else "?"}token=${Atlas.accessToken}")
        findNavController().navigate(action)
    }

    override fun pop() {
        findNavController().popBackStack()
    }

    override fun goToSettings(){
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package scheme with this app's package name opens this app's details page in system
        // settings, where a permanently denied permission can be granted by hand.
        intent.data = Uri.fromParts("package", context?.packageName, null)
        startActivity(intent)
    }

    /**
     * Restricts decoding to QR codes and turns off the laser and the square viewfinder.
     */
    private fun setUpScanner() {
        scannerView.let {
            it.setLaserEnabled(false)
            it.setSquareViewFinder(false)
            it.setFormats(arrayListOf(BarcodeFormat.QR_CODE))
            it.setBorderColor(android.R.color.transparent)
            it.setMaskColor(android.R.color.transparent)
        }
    }

    /**
     * The flag is set first, so a later onPause records that the camera should restart. The
     * handler must be registered for decoded results to reach handleResult.
     */
    override fun startScanner() {
        isScannerStarted = true
        scannerView?.let {
            it.setResultHandler(this) // Register ourselves as a handler for scan results.
            it.startCamera()          // Start the camera preview
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts only a camera that onPause stopped; the first start comes from the presenter.
        if (isCameraPaused) {
            isCameraPaused = false
            startScanner()
        }
    }

    /**
     * The started state is saved before the camera stops, so onResume restarts the camera only if
     * it was running.
     */
    override fun onPause() {
        isCameraPaused = isScannerStarted
        scannerView?.stopCamera()
        super.onPause()
    }

    /**
     * Called by the scanner view for each decoded code; the presenter ignores results without
     * text.
     */
    override fun handleResult(result: Result?) {
        presenter.codeFound(result)
    }

    override fun askCameraPermissions(){
        // Each outcome of the CAMERA request maps to one PermissionStatus. send() issues the
        // request only after all three listeners are attached.
        permissionsBuilder(Manifest.permission.CAMERA).build().apply {
            acceptedListener {
                presenter.permissionQuestionResult(ScannerContract.Presenter.PermissionStatus.ACCEPTED)
            }
            deniedListener {
                presenter.permissionQuestionResult(ScannerContract.Presenter.PermissionStatus.DENIED)
            }
            permanentlyDeniedListener {
                presenter.permissionQuestionResult(ScannerContract.Presenter.PermissionStatus.PERMANTLY_DENIED)
            }
            send()
        }
    }

    override fun checkCameraPermissions(){
        // A null context makes the comparison false, so the presenter treats it as no permission
        // and shows the explanation dialog.
        presenter.hasCameraPermission(
            context?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.CAMERA
                )
            } ==
                PackageManager.PERMISSION_GRANTED)
    }

    override fun showCameraPermissionDialog() {
        BottomDialog.Builder(CAMERA_PERMISSION_DIALOG).apply {
            setTitle(resources.getString(R.string.bottom_dialog_camera_permission_title_scanner))
            setDescription(resources.getString(R.string.bottom_dialog_camera_permission_message_scanner))
            setButtonText(resources.getString(R.string.bottom_dialog_camera_permission_button))
            setTopImage(R.drawable.ic_activate_camera)
            show(this@ScannerFragment)
        }
    }

    override fun showCameraPermissionRequiredDialog() {
        BottomDialog.Builder(CAMERA_PERMISSION_REQUIRED_DIALOG).apply {
            setTitle(resources.getString(R.string.bottom_dialog_camera_permission_required_title_scanner))
            setDescription(resources.getString(R.string.bottom_dialog_camera_permission_required_message_scanner))
            setButtonText(resources.getString(R.string.bottom_dialog_camera_permission_required_button))
            setTopImage(R.drawable.ic_camera_disabled)
            show(this@ScannerFragment)
        }
    }

    override fun onDialogButtonClicked(requestCode: Int, isPositiveButton: Boolean, data: Parcelable?) {
        // Only positive buttons act. Code 1 asks the system for permission again, and code 2 opens
        // settings; any other code or a negative button does nothing here.
        if (requestCode == CAMERA_PERMISSION_DIALOG && isPositiveButton)
            presenter.permissionDialogAccepted(true)
        else if(requestCode == CAMERA_PERMISSION_REQUIRED_DIALOG && isPositiveButton)
            presenter.permissionDialogAccepted(false)
    }

    override fun onDialogBottomLabelClicked() {
    }

    /**
     * Closing either dialog leaves the screen through presenter.finish.
     */
    override fun onDialogClosed() {
        presenter.permissionDialogClosed()
    }

    override fun onDialogDismissed() {

    }

    override fun onDestroyView() {
        // Turns the flash off and clears both flags, so a recreated view starts the camera from
        // the presenter's permission check rather than from onResume.
        scannerView.setFlash(false)
        isScannerStarted = false
        isCameraPaused = false
        super.onDestroyView()
    }

    companion object{
        /**
         * Request codes given to BottomDialog.Builder and matched in onDialogButtonClicked; the
         * two values must differ.
         */
        const val CAMERA_PERMISSION_DIALOG = 1
        const val CAMERA_PERMISSION_REQUIRED_DIALOG = 2
    }


}
