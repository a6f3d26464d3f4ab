/*
 * Defines the survey screen's view contract and a presenter that loads a survey and saves its
 * answers through the AWApiClient taken from Atlas. Each request runs on the main dispatcher,
 * shows the loader while it runs and reports errors as a toast.
 */
package com.quatatec.awlabapp.app.huarache.survey

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.Survey
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object HuaracheSurveyContract {

    interface HuaracheSurveyView : MvpContract.MvpView {
        fun showSurvey(survey: Survey)
        fun onSaveSuccess(badge: Badge, productUri: String)
        fun goBack()
    }

    class HuaracheSurveyPresenter :
            MvpContract.MvpPresenter<HuaracheSurveyView>() {

        fun getSurvey(id: String) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                val result = Atlas[AWApiClient::class].getSurvey(id)
                // A failed load shows the error and then calls goBack. An Ok result that carries
                // null shows nothing.
                when (result) {
                    is Result.Ok -> result.value?.let { view?.showSurvey(it) }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                        view?.goBack()
                    }
                }
                // This runs after either branch, so the loader is hidden whether the request
                // succeeded or failed.
                view?.showLoader(false)
            }
        }

        fun saveAnswers(id: String, list: ArrayList<AnswerResponse>) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                val result = Atlas[AWApiClient::class].saveSurvey(id, list)
                when (result) {
                    is Result.Ok -> handleSaveSurveyOk(result.value)
                    is Result.Error -> view?.showErrorToast(result.error.description ?: "")
                }
                view?.showLoader(false)
            }
        }

        /**
         * A saved survey with a badge goes to onSaveSuccess with its product link, or an empty
         * string if there is none. Without a badge the view goes back. A null survey leaves the
         * screen open.
         */
        private fun handleSaveSurveyOk(survey: Survey?) {
            survey?.let {
                if (it.badge != null) {
                    view?.onSaveSuccess(it.badge, it.productUri ?: "")
                } else {
                    view?.goBack()
                }
            }

        }
    }
}
