/*
 * Pairs the view and presenter for the completed actions screen. The presenter loads the list from
 * an API client in a coroutine on the main dispatcher, then pushes shimmer, loader, list and error
 * state back to the view.
 */
package com.quatatec.awlabapp.app.actions.done

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.ActionDone
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DoneContract {
    interface DoneView : MvpContract.MvpView {
        fun setDoneList(list: ArrayList<ActionDone>?)
        fun showDoneShimmer(show: Boolean, shouldAnimate: Boolean = true)
    }

    class DonePresenter : MvpContract.MvpPresenter<DoneView>() {
        //list related
        private var doneList: ArrayList<ActionDone>? = null

        /**
         * Every view call is a safe call, so a detached view just skips the update. The loader is
         * hidden after either result. On error the skeleton stays shown, and the error
         * description, or an empty string if there is none, goes to a toast.
         */
        fun getDoneActions(shouldShowLoader: Boolean) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showDoneShimmer(true, false)
                if(shouldShowLoader) view?.showLoader(true)
                // API client instantiated reflectively by class name
                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                when (val result = client.getDoneActions()) {
                    is Result.Ok -> {
                        doneList = result.value
                        view?.showDoneShimmer(false, false)
                        view?.setDoneList(doneList)
                    }
                    is Result.Error -> {
                        view?.showDoneShimmer(true, false)
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }
    }
}
