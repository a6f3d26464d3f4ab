/*
 * Defines a view and presenter contract in which the presenter uploads a photo for a given id. The
 * presenter shows the loader, then in a main-dispatcher coroutine calls setPhoto; success
 * refreshes the to-do actions and shows the photo dialog with the response, and failure shows an
 * error toast. Both branches hide the loader afterwards.
 */
package com.quatatec.awlabapp.app.actions

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.network.models.response.PhotoResponse
import com.belvadex.atlas.Result

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ActionsContract {

    interface ActionsView : MvpContract.MvpView {
        fun refreshToDoActions()
        fun showPhotoDialog(response: PhotoResponse?)
    }

    class ActionsPresenter : MvpContract.MvpPresenter<ActionsView>() {
        fun uploadPhoto(id: String, photo: File) {
            // The loader is shown before the upload starts; both result branches hide it.
            view?.showLoader(true)
            // GlobalScope is not tied to the view, so the coroutine runs to completion even if the
            // view detaches; the view?. calls then do nothing.
            GlobalScope.launch(Dispatchers.Main) {
                // The API client is instantiated reflectively from its class name
                (Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient)
                    .setPhoto(id, photo)
                    .let { result ->
                        when (result) {
                            is Result.Ok -> {
                                view?.refreshToDoActions()
                                view?.showPhotoDialog(result.value)
                                view?.showLoader(false)
                            }
                            is Result.Error -> {
                                // A null error description becomes an empty toast message.
                                view?.showErrorToast(result.error.description ?: "")
                                view?.showLoader(false)
                            }
                        }
                    }
            }
        }
    }
}
