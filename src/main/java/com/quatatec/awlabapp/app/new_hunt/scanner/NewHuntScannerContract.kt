/*
 * Holds the presenter logic and the view interface for a QR scanning screen. Attaching the view
 * sets up the UI and checks the camera permission. The presenter then routes each outcome to a
 * view call: a granted or refused permission, a dialog answer or a scanned text. The presenter
 * adds no fields of its own and reaches the view only through the nullable view reference, so its
 * calls are skipped while no view is attached.
 */
package com.quatatec.awlabapp.app.new_hunt.scanner

import com.quatatec.awlabapp.app.base.MvpContract
import com.google.zxing.Result

object NewHuntScannerContract {

    /*
    ==========PRESENTER==========
     */

    class Presenter : MvpContract.MvpPresenter<View>() {

        enum class PermissionStatus {
            ACCEPTED, DENIED, PERMANTLY_DENIED
        }

        override fun onViewAttach() {
            super.onViewAttach()
            view?.setUpUi()
            view?.checkCameraPermissions()
        }

        /**
         * A null result is ignored. Text equal to the fixed literal reports success. Any other
         * text resumes the camera preview, so scanning can go on, and shows an error toast.
         */
        fun codeFound(result: Result?) {
            if (result == null) {
                return
            }
            if (result.text == "?3?5x5hrMN") {
                view?.codeFound()
            } else {
                view?.resumeCamera()
                view?.showErrorToast("Codice Errato")
            }
        }

        fun hasCameraPermission(hasPermission: Boolean) {
            if (hasPermission) {
                view?.startScanner()
            } else {
                view?.showCameraPermissionDialog()
            }
        }

        /**
         * DENIED leaves the screen. PERMANTLY_DENIED cannot be asked again through the system
         * prompt, so it shows the dialog whose button leads to app settings.
         */
        fun permissionQuestionResult(status: PermissionStatus) {
            when (status) {
                PermissionStatus.ACCEPTED -> view?.startScanner()
                PermissionStatus.DENIED -> finish()
                PermissionStatus.PERMANTLY_DENIED -> view?.showCameraPermissionRequiredDialog()
            }
        }

        fun finish() {
            view?.pop()
        }

        /**
         * true comes from the first permission dialog and asks the system again; false comes from
         * the required dialog and opens app settings instead.
         */
        fun permissionDialogAccepted(required: Boolean) {
            if (required) {
                view?.askCameraPermissions()
            } else {
                view?.goToSettings()
            }
        }

        fun permissionDialogClosed() {
            finish()
        }
    }

    /*
    ==========VIEW==========
     */

    interface View : MvpContract.MvpView {
        fun checkCameraPermissions()
        fun showCameraPermissionDialog()
        fun showCameraPermissionRequiredDialog()
        fun askCameraPermissions()
        fun setUpUi()
        fun pop()
        fun goToSettings()
        fun startScanner()
        fun resumeCamera()
        fun codeFound()
    }
}
