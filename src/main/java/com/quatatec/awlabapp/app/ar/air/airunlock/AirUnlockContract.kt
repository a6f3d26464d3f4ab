/*
 * Defines the unlock screen's view and presenter. When `loadRanking` is called, the presenter
 * shows the loader and starts a coroutine on the main dispatcher. The coroutine requests the air
 * ranking through an Atlas-created API client. A non-null ranking is passed to the view together
 * with the airblow it was given; an error or exception becomes a toast. The loader is hidden after
 * whichever branch runs.
 */
package com.quatatec.awlabapp.app.ar.air.airunlock

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AirUnlockContract {
    interface View : MvpContract.MvpView {
        fun goToRanking(ranking: Ranking, airblow: AirBlow)
    }

    class Presenter : MvpContract.MvpPresenter<View>() {

        fun loadRanking(airblow: AirBlow) {
            getView()?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                when (val result = Atlas.create<AWApiClient>().getAirRanking()) {
                    is Result.Ok -> {
                        // An Ok result with a null value causes no navigation and no message; only
                        // the loader is hidden.
                        result.value?.let {
                            getView()?.goToRanking(it, airblow)
                        }
                    }
                    is Result.Error -> {
                        // A missing error description or exception message produces a toast with
                        // empty text.
                        getView()?.showErrorToast(result.error.description ?: "")
                    }
                    is Result.Exception -> getView()?.showErrorToast(result.exception.localizedMessage ?: "")
                }
                getView()?.showLoader(false)
            }
        }
    }
}
