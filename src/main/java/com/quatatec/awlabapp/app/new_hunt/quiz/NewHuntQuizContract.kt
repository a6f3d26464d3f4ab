/*
 * Runs a pin-hunt quiz round: the presenter reserves a pin, loads the quiz, records the chosen
 * answer, collects the pin on a correct answer, saves the results and reports each step to the
 * View. initPin calls initNewHuntPin and, on success, startQuiz with the pin's game_id. startQuiz
 * stores the quiz, reads the correctness flags of the first question's four answers and asks the
 * view to show a countdown. The presenter shares quiz, the four flags and listAnswersStatus across
 * calls, and network results are handled on Main in GlobalScope coroutines.
 */
package com.quatatec.awlabapp.app.new_hunt.quiz

import android.os.Handler
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Question
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result.Error
import com.belvadex.atlas.Result.Ok
import com.belvadex.atlas.Result.SpecialStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NewHuntQuizContract {

    interface View : MvpContract.MvpView {
        fun goBack()
        fun goToRanking(ranking: Ranking, state: SneakerHuntChristmas)
        fun setQuestion(question: Question)
        fun setButtonStroke(position: Int, state: Boolean)
        fun disableOnTouchListeners()
        fun quizFinished(quiz: Quiz?)
        fun showCountDown(question: Question)
        fun startTimer(seconds : Int)
        fun stopTimer()
    }

    class Presenter: MvpContract.MvpPresenter<View>(){
        /**
         * Null until initQuiz succeeds in startQuiz. While it or its id is null, saveQuiz makes no
         * request.
         */
        var quiz: Quiz? = null
        /**
         * The four flags hold whether answers 0 to 3 of the first question are correct. setStates
         * fills them, and they default to false, so an unset flag counts as a wrong answer.
         */
        private var stateAnswer1:Boolean = false
        private var stateAnswer2:Boolean = false
        private var stateAnswer3:Boolean = false
        private var stateAnswer4:Boolean = false
        /**
         * Holds one AnswerResponse per quiz question, built in startQuiz. Only entry 0 ever gets
         * an answer text, and saveQuiz sends the whole list.
         */
        private var listAnswersStatus:ArrayList<AnswerResponse> = ArrayList()

        /**
         * On success this stores the quiz, runs setStates (which shows the countdown) and then
         * builds the answer list. With a null questions list, only the loader is hidden. An error
         * shows its description, or an empty string, and goes back, and any other result goes
         * back.
         */
        fun startQuiz(quizId: String){
            GlobalScope.launch(Main){
                view?.showLoader(true)
                val result = Atlas.get<AWApiClient>().initQuiz(quizId)
                when(result){
                    is Ok -> {
                        quiz = result.value
                        setStates()
                        result.value?.questions?.let {
                            if (it.size == 0){
                                view?.goBack()
                            }else {
                                for (i in 0 until it.size) {
                                    listAnswersStatus.add(AnswerResponse(it[i].question, it[i].id))
                                }
                            }
                        }
                    }
                    is Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                        view?.goBack()
                    }
                    else -> view?.goBack()
                }
                view?.showLoader(false)
            }
        }

        /**
         * Positions 0 to 3 pick a flag, and any other position counts as wrong. For example,
         * position 2 with answers[2].correct true strokes that button as correct and collects the
         * pin after 1.5 s. An empty answer list means startQuiz never succeeded, so the view goes
         * back.
         */
        fun answerClicked(position: Int, pinId: Int?, elapsedTime: Long){

            val state =  when (position){
                    0 -> stateAnswer1
                    1 -> stateAnswer2
                    2 -> stateAnswer3
                    3 -> stateAnswer4
                    else -> false
                }
            view?.stopTimer()
            view?.setButtonStroke(position, state)
            view?.disableOnTouchListeners()

            if (listAnswersStatus.isNotEmpty()) {
                listAnswersStatus[0].answer = quiz?.questions?.get(0)?.answers?.get(position)?.text
                // Handler() with no argument posts to the calling thread's Looper. The 1500 ms
                // delay leaves the marked button visible before the next step.
                Handler().postDelayed({
                    if (state) {
                        collectPin(pinId, elapsedTime)
                    }else {
                        // A wrong answer ends the round without calling saveQuiz and passes the
                        // locally held quiz, not a server result.
                        view?.quizFinished(quiz)
                    }
                }, 1500)
            }else{
                view?.goBack()
            }
        }

        /**
         * Sends listAnswersStatus under the quiz id. Success passes the server's Quiz to
         * quizFinished, and every other outcome goes back.
         */
        fun saveQuiz(){
            GlobalScope.launch(Main){
                view?.showLoader(true)
                quiz?.id?.let {
                    val result = Atlas.get<AWApiClient>().saveQuiz(it, listAnswersStatus)
                    when(result){
                        is Ok -> {
                            view?.quizFinished(result.value)
                        }
                        is Error -> {
                            view?.showErrorToast(result.error.description ?: "")
                            view?.goBack()
                        }
                        is SpecialStatus -> {
                            view?.goBack()
                        }
                        is com.belvadex.atlas.Result.Exception -> {
                            view?.goBack()
                        }
                    }
                }
                view?.showLoader(false)
            }
        }

        /**
         * The early return keeps get(0) from running on an empty list. A null correct value
         * becomes false.
         */
        private fun setStates(){
            if (quiz?.questions.isNullOrEmpty()){
                return
            }
            stateAnswer1 = quiz?.questions?.get(0)?.answers?.get(0)?.correct ?: false
            stateAnswer2 = quiz?.questions?.get(0)?.answers?.get(1)?.correct ?: false
            stateAnswer3 = quiz?.questions?.get(0)?.answers?.get(2)?.correct ?: false
            stateAnswer4 = quiz?.questions?.get(0)?.answers?.get(3)?.correct ?: false
            quiz?.questions?.let { view?.showCountDown(it[0]) }
        }

        /**
         * Shows the question and starts the view timer with seconds_per_question, or 15 when the
         * quiz or that value is null.
         */
        fun startTimer(question: Question){
            view?.setQuestion(question)
            view?.startTimer(quiz?.seconds_per_question ?: 15)
        }

        /**
         * On timeout no answer text is set, so entry 0 is saved as startQuiz built it.
         */
        fun timeFinished(){
            view?.disableOnTouchListeners()
            saveQuiz()
        }

        /**
         * A null pin id goes back. Otherwise the request runs on IO and its result is handled on
         * Main, and success chains into saveQuiz.
         */
        private fun collectPin(pinId: Int?, elapsedTime: Long){
            if (pinId != null) {
                view?.showLoader(true)
                GlobalScope.launch(Dispatchers.IO){
                    val result = Atlas.get<AWApiClient>().collectNewHuntPin(pinId, elapsedTime)
                    withContext(Main){
                        when (result) {
                            is Ok -> {
                                saveQuiz()
                            }
                            is Error -> {
                                view?.showErrorToast(result.error.description ?: "")
                                view?.goBack()
                            }
                            else -> view?.goBack()
                        }
                        // saveQuiz launches a new Main coroutine, so its showLoader(true) runs
                        // after this hide.
                        view?.showLoader(false)
                    }
                }
            }else{
                view?.goBack()
            }
        }

        /**
         * Both id and game_id must be present. The pin is initialised with bubblesCost, and
         * game_id then serves as the quiz id for startQuiz.
         */
        fun initPin(nikePin: NikePin, bubblesCost: Int){
            val pinId = nikePin.id
            val gameId = nikePin.game_id
            if (pinId != null && gameId != null){
                view?.showLoader(true)
                GlobalScope.launch(Dispatchers.IO){
                    val result = Atlas.get<AWApiClient>().initNewHuntPin(pinId, bubblesCost)
                    withContext(Main){
                        when (result) {
                            is Ok -> {
                                startQuiz(gameId)
                            }
                            is Error -> {
                                view?.showErrorToast(result.error.description ?: "")
                                view?.goBack()
                            }
                            else -> view?.goBack()
                        }
                        view?.showLoader(false)
                    }
                }
            } else {
                view?.goBack()
            }
        }

        /**
         * The loader is shown before the launch. A successful result with a null value only hides
         * the loader, without navigating.
         */
        fun loadRanking(state: SneakerHuntChristmas) {
            view?.showLoader(true)
            GlobalScope.launch(Main) {
                val result = Atlas.get<AWApiClient>().getAirRankingHunt()
                when (result) {
                    is Ok -> {
                        result.value?.let {
                            view?.goToRanking(it, state)
                        }
                    }
                    is Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                        view?.goBack()
                    }
                    else -> view?.goBack()
                }
                view?.showLoader(false)
            }
        }
    }

}
