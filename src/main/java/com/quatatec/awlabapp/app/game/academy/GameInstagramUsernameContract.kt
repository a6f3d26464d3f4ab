/*
 * Submits an Instagram username and reports the outcome to the view. The presenter turns on the
 * loader and sends the name to the shared game configuration inside a coroutine on the main
 * dispatcher. It then calls gotoInstagram or showError and finally hides the loader.
 */
package com.quatatec.awlabapp.app.game.academy

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject
import com.quatatec.awlabapp.data.models.InstagramInfo
import com.belvadex.atlas.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object GameInstagramUsernameContract {

    interface InstagramView : MvpContract.MvpView {
        fun gotoInstagram()
        fun showError()
    }

    class GameInstagramUsernamePresenter : MvpContract.MvpPresenter<InstagramView>() {

        /**
         * Every path, success or error, ends with showLoader(false). Each view call is null-safe,
         * so a view that has detached in the meantime just skips the UI updates.
         */
        fun setUsername(unsername: String){
            view?.showLoader(true)
            // Dispatchers.Main keeps every view callback on the UI thread.
            GlobalScope.launch(Dispatchers.Main) {
                when (
                    val result = GameConfigurationObject.gameConfiguration.setInstagramUser(unsername)
                ) {
                    is Result.Ok -> {
                        // Navigation happens only for a non-null, non-empty instagram value. An Ok
                        // result with null info or an empty name shows an error.
                        val info = result.value as InstagramInfo?
                        if (info?.instagram != null && info.instagram!!.isNotEmpty()) {
                            view?.gotoInstagram()
                        } else {
                            view?.showError()
                        }
                    }
                    is Result.Error -> {
                        view?.showError()
                    }
                }
                // hide the loader once the request has completed
                view?.showLoader(false)
            }
        }

    }
}
