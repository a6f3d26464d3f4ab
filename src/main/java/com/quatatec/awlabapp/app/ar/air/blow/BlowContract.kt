/*
 * Defines a view/presenter pair for collecting a pin. The presenter stores the pin and pushes its
 * count to the view. A later collect call hits the API on the IO dispatcher, then switches to Main
 * to update the view. initWithPin must run first, because onBubbleCollected does nothing while the
 * pin or its id is null.
 */
package com.quatatec.awlabapp.app.ar.air.blow

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BlowContract {
    interface View : MvpContract.MvpView {
        fun setBubbleCount(bubbleCount: Int)
        fun dismissAndRefresh()
    }

    class Presenter : MvpContract.MvpPresenter<View>() {
        var nikePin: NikePin? = null

        fun initWithPin(nikePin: NikePin) {
            this.nikePin = nikePin
            // A null count leaves the view's bubble count untouched.
            nikePin.count?.also {
                view?.setBubbleCount(it)
            }
        }

        fun onBubbleCollected() {
            nikePin?.id?.also { id ->
                view?.showLoader(true)
                // The network call stays off the main thread, and view calls happen only inside
                // the Main context below.
                GlobalScope.launch(Dispatchers.IO) {
                    val collectResult = Atlas.apiClient<AWApiClient>().collectNewHuntPin(id, 0L)
                    withContext(Dispatchers.Main) {
                        when (collectResult) {
                            is Result.Ok -> view?.dismissAndRefresh()
                            is Result.Error -> {
                                view?.showErrorToast(collectResult.error.description ?: "")
                                // The view is dismissed on both outcomes, so a failed collect
                                // still closes the screen after the toast.
                                view?.dismissAndRefresh()
                            }
                        }
                        // The loader is hidden whichever branch ran.
                        view?.showLoader(false)
                    }
                }
            }
        }
    }
}
