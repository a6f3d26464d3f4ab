/*
 * Drives the dancing home screen. Each network action launches a coroutine on the main dispatcher,
 * calls the Atlas-created AWApiClient and sends the result or error text to the attached view,
 * framing the call with showLoader. The fetched dancing rows are cached in rows, so later loads
 * can skip the network. canResumeHome is set to false while a camera permission request is pending
 * and back to true in permissionGranted. The token given to setRefreshToken is serialized in
 * permissionGranted, so it must be set first or an empty string is sent.
 */
package com.quatatec.awlabapp.app.dancing

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import com.belvadex.dafne.Row
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Groups the view interface and its presenter for the dancing home screen.
 */
object DancingHomeContract {
    /* ********************************************************************************************** *
     *
     * VIEW
     *
     * ********************************************************************************************* */
    interface AcademyView : MvpContract.MvpView {
        /**
         * May receive null, because the cached path forwards rows unchanged.
         */
        fun setDafneList(rows: List<Row>?)
        /**
         * Callers pass shouldAnimate as false once a request has finished, so the skeleton changes
         * without animation.
         */
        fun showSkeleton(toShow: Boolean, shouldAnimate: Boolean = true)
        fun showQuizModal(quiz: Quiz?)
        fun shareVideo(video: String)
        fun saveDataToLib(data: String)
        fun openDancing()
        fun showLiveQuizModal(live: LiveQuiz?)
        fun refreshHome()
        fun showPushDialog(version: Int)
        fun showRanking()
        fun deleteCompleteVideo()
        fun gotoInstagram()
        fun gotoInstagramUser()
        fun goToRanking(ranking: Ranking, airblow: AirBlow)
        /**
         * Read synchronously by checkPermissions to choose between permissionGranted and
         * getPermissions.
         */
        fun hasPermissionCamera(): Boolean
        fun getPermissions()
        fun showSocialModal(actionSocial:ActionToDo?)
    }
    /* ********************************************************************************************** *
    *
    * PRESENTER
    *
    * ********************************************************************************************* */
    class AcademyPresenter : MvpContract.MvpPresenter<AcademyView>() {
        //storage
        var rows: List<Row>? = null
        //token load
        private var refreshToken: String? = null
        /**
         * Gates loadDancing: while false, loadDancing does nothing, not even replay the cache.
         */
        private var canResumeHome: Boolean = true

        /**
         * Uses the network only when forceRefresh is true or the cache is null or empty. For
         * example, with three cached rows and forceRefresh false, the view gets those rows at
         * once, with no loader or skeleton.
         */
        fun loadDancing(forceRefresh: Boolean = false) {
            if (canResumeHome) {
                if (forceRefresh || rows.isNullOrEmpty()) {
                    // Runs on the main dispatcher so every view call below happens on the UI
                    // thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        view?.showLoader(true)
                        view?.showSkeleton(true)
                        when (val response =
                            Atlas.create<AWApiClient>().dancingBlocks()) {
                            is Result.Ok -> {
                                // A null value leaves both the cache and the visible skeleton
                                // unchanged.
                                response.value?.let {
                                    rows = it
                                    view?.setDafneList(it)
                                    view?.showSkeleton(false, false)

                                }
                            }
                            is Result.Error -> {
                                view?.showErrorToast(response.error.description ?: "")
                                // On error the skeleton stays shown so the screen keeps its
                                // placeholder instead of an empty list.
                                view?.showSkeleton(true, false)
                            }
                        }
                        // Reached after either branch, so the loader is hidden whatever the
                        // outcome.
                        view?.showLoader(false)

                    }
                } else {
                    view?.setDafneList(rows)
                    return
                }
            }
        }


        fun getQuiz(id: String) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                when (val response = Atlas.create<AWApiClient>().getQuiz(id)) {
                    is Result.Ok -> {
                        // The value may be null, and it is passed on as it is.
                        view?.showQuizModal(response.value)
                    }
                    is Result.Error -> {
                        view?.showErrorToast(response.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        fun getLiveQuiz(id: String) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                when (val response = Atlas.create<AWApiClient>().getLiveQuiz(id)) {
                    is Result.Ok -> {
                        view?.showLiveQuizModal(response.value)
                    }
                    is Result.Error -> {
                        // The home screen is refreshed before the error toast is shown.
                        view?.refreshHome()
                        view?.showErrorToast(response.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        fun checkPushDialog() {
            // The first prompt is shown once; the stored flag, saved with the current time in
            // milliseconds, suppresses it afterwards.
            val canCheck = !Preferences.isFirstPushQuestioned()
            if (canCheck && canCheck) {
                view?.showPushDialog(1)
                Preferences.setFirstPushQuestion(true, Date().time)
            }
        }

        /**
         * Tracked per contest: after "c1" has been asked, "c2" still prompts. A null id shows
         * nothing.
         */
        fun checkHuntPushDialog(contestId: String?) {
            contestId?.let {
                if (!Preferences.isSecondPushQuestioned(it)) {
                    view?.showPushDialog(2)
                    Preferences.setSecondPushQuestion(true, it)
                }
            }
        }

        fun loadRanking(airblow: AirBlow) {
            // The loader is shown before the coroutine starts, and this method also turns a
            // Result.Exception into a toast with its localized message.
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                when (val response = Atlas.create<AWApiClient>().getAirRanking()) {
                    is Result.Ok -> {
                        response.value?.let {
                            view?.goToRanking(it, airblow)
                        }
                    }
                    is Result.Error -> {
                        view?.showErrorToast(response.error.description ?: "")
                    }
                    is Result.Exception -> view?.showErrorToast(response.exception.localizedMessage ?: "")
                }
                view?.showLoader(false)
            }
        }

        fun checkInstagramUser() {
            view?.showLoader(true)
            GlobalScope.launch(Dispatchers.Main) {
                when (val response = Atlas.create<AWApiClient>().checkInstagramUser()) {
                    is Result.Ok -> {
                        response.value?.let {
                            // A non-empty instagram field opens Instagram directly; null or empty
                            // opens the user step instead. A null value only hides the loader.
                            if(!it.instagram.isNullOrEmpty()){
                                view?.gotoInstagram()
                            }else{
                                view?.gotoInstagramUser()
                            }
                        }
                    }
                    is Result.Error -> {
                        view?.showErrorToast(response.error.description ?: "")
                    }
                }
                view?.showLoader(false)
            }
        }

        fun checkResultDance(result: String?) {
            // Only strings longer than 10 characters are parsed, so "{}" (length 2) is ignored.
            if (!result.isNullOrEmpty() && result.length > 10) {
                var completeVideo: VideoComplete? = null
                try {
                    // A JsonParseException leaves completeVideo null, so none of the view calls
                    // below run.
                    completeVideo = Gson().fromJson(result, VideoComplete::class.java)
                }catch (e: JsonParseException){

                }
                completeVideo?.let {
                    // The video is deleted first; ranking and sharing may then both follow for the
                    // same result.
                    view?.deleteCompleteVideo()
                    if (completeVideo.classifica) view?.showRanking()
                    if (completeVideo.condiviso){
                        // Sharing also needs a non-null videoPath.
                        completeVideo.videoPath?.let { view?.shareVideo(it) }
                    }
                }
            }
        }

        fun checkPermissions() {
            if(view?.hasPermissionCamera() == true){
                permissionGranted()
            }else{
                // Blocks loadDancing until permissionGranted sets the flag back to true.
                canResumeHome = false
                view?.getPermissions()
            }

        }

        fun permissionNoGranted() {
        }

        fun permissionGranted() {
            // Missing tokens become empty strings, so the payload is always built.
            val token = Atlas.getAccessToken() ?: ""
            val refreshToken: String = refreshToken ?: ""
            val dataToLib = DataAppToLib(
                refreshToken,
                token,
                "YOUR_LIB_TOKEN",
                "https://api.service.example/v1/",
                "1.17.3"
            )

            val jsonString = Gson().toJson(dataToLib)
            // The JSON is saved before openDancing, so the data is stored by the time the dancing
            // screen opens.
            view?.saveDataToLib(jsonString)

            view?.openDancing()
            // Re-enables loadDancing that checkPermissions disabled.
            canResumeHome = true
        }

        fun setRefreshToken(rToken: String?) {
            // Kept only for the next permissionGranted call, which reads it into the payload.
            refreshToken = rToken
        }


    }
}
