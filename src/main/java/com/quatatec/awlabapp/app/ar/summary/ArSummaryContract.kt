/*
 * Defines the summary screen's view contract and a presenter that hands the view a HuntContest,
 * either the one passed to init or one fetched through the API client that Atlas provides. When it
 * fetches, the view shows a loader for the length of the request and receives populateFields only
 * on a successful, non-null result.
 */
package com.quatatec.awlabapp.app.ar.summary

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ArSummaryContract {

    interface ArSummaryView : MvpContract.MvpView {
        fun populateFields(contest: HuntContest)
    }

    class ArSummaryPresenter : MvpContract.MvpPresenter<ArSummaryView>() {

        fun init(contest: HuntContest? = null) {
            if (contest == null) {
                // The fetch runs on the main dispatcher, so the view calls before and after the
                // request happen on the UI thread.
                GlobalScope.launch(Dispatchers.Main) {
                    view?.showLoader(true)
                    Atlas<AWApiClient>().getHuntContest()
                        .apply {
                            // Only Result.Ok is handled; any other outcome leaves the fields
                            // unpopulated, but the loader is still hidden afterwards.
                            when (this) {
                                is Result.Ok -> {
                                    this.value?.let { view?.populateFields(it) }
                                }
                            }
                        }
                    view?.showLoader(false)
                }
            } else {
                view?.populateFields(contest)
            }
        }
    }
}
