/*
 * Defines the survey screen's view contract and a presenter that loads a survey and submits
 * answers through the API client. Each presenter call starts a coroutine on the main thread, shows
 * the loader, awaits the client result, routes Ok or Error to the view and then hides the loader.
 * The view is read through a nullable reference each time, so calls made while it is detached are
 * skipped.
 */
package com.quatatec.awlabapp.app.survey

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.Survey
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SurveyContract {

    interface SurveyView : MvpContract.MvpView {
        fun showSurvey(survey:Survey)
        fun onSaveSuccess(survey: Survey?)
        fun goBack()
    }

    class SurveyPresenter : MvpContract.MvpPresenter<SurveyView>() {
        fun getSurvey(id:String){
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                val result = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                // An Ok result with a null value shows nothing, but the loader is still hidden.
                when (val resultSurvey = result.getSurvey(id)){
                    is Result.Ok -> {resultSurvey.value?.let { view?.showSurvey(it) }}
                    is Result.Error -> {
                        // A missing error description gives an empty toast, and a failed load also
                        // leaves the screen.
                        view?.showErrorToast(resultSurvey.error.description?:"")
                        view?.goBack()
                    }
                }

                view?.showLoader(false)
            }

        }

        fun saveAnswers(id: String, list: ArrayList<AnswerResponse>){
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                val result = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                when (val resultSaveSurvey = result.saveSurvey(id, list)){
                    is Result.Ok -> { view?.onSaveSuccess(resultSaveSurvey.value) }
                    is Result.Error -> { view?.showErrorToast(resultSaveSurvey.error.description?:"") }
                }

                view?.showLoader(false)
            }

        }

    }
}
