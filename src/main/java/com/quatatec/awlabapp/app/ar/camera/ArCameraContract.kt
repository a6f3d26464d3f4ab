/*
 * Groups the AR camera's presenter and view contract under one object. The view can be asked to
 * show a dialog for a HuntStep.
 */
package com.quatatec.awlabapp.app.ar.camera

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.HuntStep

object ArCameraContract {

    class ArCameraPresenter : MvpContract.MvpPresenter<ArCameraView>() {

        fun pinTapped(id: Int?) {
        }
    }

    interface ArCameraView: MvpContract.MvpView {
        fun showArDialog(step: HuntStep)
    }
}
