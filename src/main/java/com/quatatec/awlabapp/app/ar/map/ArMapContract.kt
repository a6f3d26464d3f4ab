/*
 * Backs the AR hunt map screen with a view interface and a presenter. The presenter starts network
 * requests in coroutines on the main dispatcher and reports results through its nullable view, so
 * a missing view simply receives nothing. Marker and contest data are fetched together and
 * delivered only when both succeed. Pin taps and quiz lookups each make one request that opens a
 * dialog or modal, or shows an error toast.
 */
package com.quatatec.awlabapp.app.ar.map

import android.util.Log
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.HuntMarker
import com.quatatec.awlabapp.data.models.HuntPostResponse
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import com.belvadex.atlas.awaitResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.Pair

object ArMapContract {
    /**
     * Callbacks the presenter drives; it also calls showLoader and showErrorToast from the base
     * view.
     */
    interface ArMapView: MvpContract.MvpView {
        fun showArDialog(response: HuntPostResponse)
        fun loadShoes(list: ArrayList<HuntMarker>)
        fun loadContest(contest: HuntContest)
        fun showQuizModal(quiz: Quiz?, pinId: Int?)
    }

    class ArMapPresenter: MvpContract.MvpPresenter<ArMapView>() {

        /**
         * Shows the loader, requests markers for the given hunt near the coordinates plus the
         * current contest, and hands both results to handlerMarkerResponses, which hides the
         * loader again.
         */
        fun getMarkersAndProgress(id: Int, lat: Double, lng: Double) {
            GlobalScope.launch(Dispatchers.Main) {
                this@ArMapPresenter.view?.showLoader(true)
                val call = AWApiClient().getHuntMarkersSync(id+1, lat, lng)
                val callContest = AWApiClient().getHuntContestSync()
                handlerMarkerResponses(call.awaitResult(), callContest.awaitResult())
            }
        }

        private fun handlerMarkerResponses(markerResponse: Result<ArrayList<HuntMarker>>, contestResponse: Result<HuntContest>) {

            this@ArMapPresenter.view?.showLoader(false)

            // Marker errors are checked first, so if both requests fail only the marker error is
            // toasted; a null description becomes an empty toast message.
            if (markerResponse is Result.Error) {
                this@ArMapPresenter.view?.showErrorToast(markerResponse.error.description ?: "")
                return
            }

            if (contestResponse is Result.Error) {
                this@ArMapPresenter.view?.showErrorToast(contestResponse.error.description ?: "")
                return
            }

            if (markerResponse is Result.Ok && contestResponse is Result.Ok) {
                // Both values are required before anything is loaded
                markerResponse.value?.let { markers ->
                    contestResponse.value?.let { contest ->
                        this@ArMapPresenter.view?.loadShoes(markers)
                        this@ArMapPresenter.view?.loadContest(contest)
                    }
                }
            }
        }

        /**
         * Does nothing for a null pin id. An Ok result with a null body shows no dialog, and an
         * error without a description only logs its name and shows no toast.
         */
        fun pinTapped(id: Int?, status: String, lat: Double, lng: Double) {
            id?.let {
                GlobalScope.launch(Dispatchers.Main) {
                    val call = AWApiClient().pinTapped(it, status, lat, lng)
                    if (call is Result.Ok) {
                        (call.value as HuntPostResponse?)?.let {
                            this@ArMapPresenter.view?.showArDialog(it)
                        }
                    } else if (call is Result.Error) {
                        call.error.description?.let {
                            this@ArMapPresenter.view?.showErrorToast(it)
                        }
                        Log.v("Result.Error", call.error.name.toString())
                    }
                }
            }
        }

        /**
         * A null id skips the request and never shows the loader; otherwise the loader is hidden
         * after either outcome, and an Ok result with a null quiz is still passed to
         * showQuizModal.
         */
        fun getQuiz(id: String?, pinId: Int?) {
            id?.let {
                GlobalScope.launch(Dispatchers.Main) {
                    this@ArMapPresenter.view?.showLoader(true)
                    val call = AWApiClient().getQuiz(it)
                    if (call is Result.Ok) {
                        this@ArMapPresenter.view?.showQuizModal(call.value as Quiz?, pinId)
                    } else if (call is Result.Error) {
                        this@ArMapPresenter.view?.showErrorToast(call.error.description ?: "")
                    }
                    this@ArMapPresenter.view?.showLoader(false)
                }
            }
        }

        /**
         * Held only in memory on the presenter; both stay null until setContestProgress is first
         * called.
         */
        private var contestProgress: Int? = null
        private var contestMax: Int? = null

        /**
         * Returns a (progress, max) pair only when both are set, for example (3, 10) after
         * setContestProgress(3, 10), and null before any call.
         */
        fun getContestProgress(): Pair<Int, Int>? {
            val progress = contestProgress
            val max = contestMax
            if (progress != null && max != null) {
                return Pair(progress, max)
            } else {
                return null
            }
        }

        fun setContestProgress(progress: Int, max: Int) {
            contestProgress = progress
            contestMax = max
        }
    }
}
