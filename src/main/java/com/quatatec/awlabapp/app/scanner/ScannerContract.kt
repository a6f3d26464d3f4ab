/*
 * Defines the scanner screen's view interface and a presenter that runs the camera-permission flow
 * and turns a scanned code into web-view navigation. On attach, the presenter sets up the UI and
 * asks the view to check permission. A granted check starts the scanner; otherwise an explanation
 * dialog leads to a permission request, whose outcome either starts the scanner, closes the screen
 * or shows a settings dialog. Every call goes through view?, so callbacks that arrive while no
 * view is attached do nothing.
 */
package com.quatatec.awlabapp.app.scanner

import com.quatatec.awlabapp.app.base.MvpContract
import com.google.zxing.Result

object ScannerContract {
    interface View : MvpContract.MvpView {
        fun setUpUi()
        fun startScanner()
        fun pop()
        fun openWebView(url: String)
        fun checkCameraPermissions()
        fun askCameraPermissions()
        fun goToSettings()
        fun showCameraPermissionDialog()
        fun showCameraPermissionRequiredDialog()
    }

    class Presenter : MvpContract.MvpPresenter<View>() {

        enum class PermissionStatus{
            ACCEPTED,
            DENIED,
            PERMANTLY_DENIED
        }

        /**
         * setUpUi must run before the permission check, because that check may call startScanner
         * right away on the same view.
         */
        override fun onViewAttach() {
            super.onViewAttach()
            view?.setUpUi()
            view?.checkCameraPermissions()
        }

        /**
         * A null result, or one with null text, is ignored; otherwise the decoded text is passed
         * on unchanged as the URL.
         */
        fun codeFound(result: Result?) {
            result?.text?.let {
                view?.openWebView(it)
            }
        }

        fun hasCameraPermission(hasPermission: Boolean){
            if(hasPermission){
                view?.startScanner()
            }
            else {
                view?.showCameraPermissionDialog()
            }
        }

        /**
         * DENIED closes the screen, while PERMANTLY_DENIED keeps it open and offers the dialog
         * that leads to app settings.
         */
        fun permissionQuestionResult(status: PermissionStatus){
            when(status){
                PermissionStatus.ACCEPTED -> {
                    view?.startScanner()
                }
                PermissionStatus.DENIED ->{
                    finish()
                }
                PermissionStatus.PERMANTLY_DENIED ->{
                    view?.showCameraPermissionRequiredDialog()
                }
            }
        }

        fun finish(){
            view?.pop()
        }

        /**
         * required is true for the first explanation dialog, which leads to the system request,
         * and false for the permanently-denied dialog, whose only way forward is the settings
         * page.
         */
        fun permissionDialogAccepted(required: Boolean){
            if(required){
                view?.askCameraPermissions()
            }
            else {
                view?.goToSettings()
            }
        }

        fun permissionDialogClosed() {
            finish()
        }

    }
}
