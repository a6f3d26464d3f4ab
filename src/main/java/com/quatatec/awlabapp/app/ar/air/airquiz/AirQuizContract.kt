/*
 * Runs a timed quiz screen. The presenter loads a quiz through the API client and records which of
 * the first question's four answers are correct. It then asks the view for a countdown, the
 * question and a timer. A tap stops the timer, marks the chosen button and locks input. After 1.5
 * seconds a correct answer collects the pin and saves the quiz, while a wrong one ends the quiz
 * without saving. A timeout saves straight away. initPin must succeed before it calls startQuiz
 * with the pin's game id. The loaded quiz, the four flags and the answer list are shared across
 * these calls.
 */
package com.quatatec.awlabapp.app.ar.air.airquiz

import android.os.Handler
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.Question
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AirQuizContract {

    interface View : MvpContract.MvpView {
        fun showCountDown(question: Question)
        fun setButtonStroke(position: Int, state: Boolean)
        fun disableOnTouchListeners()
        fun quizFinished(quiz: Quiz?)
        fun startTimer(seconds: Int)
        fun stopTimer()
        fun setQuestion(question: Question)
        fun goBack()
    }

    class Presenter : MvpContract.MvpPresenter<AirQuizContract.View>() {

        var quiz: Quiz? = null

        /**
         * Correctness of the first question's answers at positions 0 to 3. Only setStates writes
         * these flags and only answerClicked reads them, so questions after index 0 are never
         * scored.
         */
        private var stateAnswer1 = false
        private var stateAnswer2 = false
        private var stateAnswer3 = false
        private var stateAnswer4 = false

        /**
         * Holds one entry per question, built in startQuiz. Only the first entry ever receives an
         * answer text, and saveQuiz sends the whole list.
         */
        private var listAnswersStatus: ArrayList<AnswerResponse> = ArrayList()

        fun startQuiz(quizId: String?) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                val atlas = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                // A null quizId is sent as an empty string.
                val res = atlas.initQuiz(quizId.orEmpty())

                when (res) {
                    is Result.Ok -> {
                        quiz = res.value
                        // setStates runs before the emptiness check, so an empty question list
                        // shows no countdown and goes back. If questions is null, neither branch
                        // runs and only the loader is hidden.
                        setStates()
                        res.value?.questions?.let { questions ->
                            if (questions.isEmpty()) {
                                view?.goBack()
                            } else {
                                for (i in questions.indices) {
                                    listAnswersStatus.add(
                                        AnswerResponse(
                                            questions[i].question,
                                            questions[i].id
                                        )
                                    )
                                }
                            }
                        }
                    }
                    is Result.Error -> {
                        // A missing description falls back to an empty toast text.
                        view?.showErrorToast(res.error.description ?: "")
                        view?.goBack()
                    }
                    else -> {
                        view?.goBack()
                    }
                }
                view?.showLoader(false)
            }
        }

        private fun setStates() {
            quiz?.let { quiz ->
                stateAnswer1 = quiz.questions?.getOrNull(0)?.answers?.getOrNull(0)?.correct ?: false
                stateAnswer2 = quiz.questions?.getOrNull(0)?.answers?.getOrNull(1)?.correct ?: false
                stateAnswer3 = quiz.questions?.getOrNull(0)?.answers?.getOrNull(2)?.correct ?: false
                stateAnswer4 = quiz.questions?.getOrNull(0)?.answers?.getOrNull(3)?.correct ?: false
                quiz.questions?.firstOrNull()?.let { question ->
                    view?.showCountDown(question)
                }
            }
        }

        fun startTimer(question: Question) {
            view?.setQuestion(question)
            // Falls back to 15 seconds when the quiz or its seconds_per_question is null.
            val limit = quiz?.seconds_per_question ?: 15
            view?.startTimer(limit)
        }

        fun answerClicked(position: Int, pinId: Int?,  elapsedTime: Long) {
            // Any position outside 0 to 3 is treated as a wrong answer.
            val state: Boolean = when(position) {
                0 -> { stateAnswer1 }
                1 -> { stateAnswer2 }
                2 -> { stateAnswer3 }
                3 -> { stateAnswer4 }
                else -> { false }
            }
            view?.stopTimer()
            view?.setButtonStroke(position, state)
            view?.disableOnTouchListeners()

            if(listAnswersStatus.isNotEmpty()) {
                // Records the tapped answer's text against the first question, the only one this
                // screen asks.
                listAnswersStatus[0].answer = quiz?.questions?.get(0)?.answers?.get(position)?.text
                // Posts to the calling thread's Looper after 1500 ms, so the marked button stays
                // visible before the screen moves on.
                Handler().postDelayed({
                    // A correct answer goes through collectPin and then saveQuiz. A wrong one
                    // passes the locally loaded quiz to quizFinished without saving anything.
                    if (state) {
                        collectPin(pinId, elapsedTime)
                    } else {
                        view?.quizFinished(quiz)
                    }
                }, 1500)
            } else {
                view?.goBack()
            }
        }

        /**
         * The timeout path saves the answers without collecting the pin.
         */
        fun timeFinished() {
            view?.disableOnTouchListeners()
            saveQuiz()
        }

        fun saveQuiz() {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                // If there is no quiz or quiz id, nothing is sent and only the loader is hidden.
                quiz?.id?.let { quizId ->
                    val atlas = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                    val res = atlas.saveQuiz(quizId, listAnswersStatus)
                    when(res) {
                        is Result.Ok -> {
                            view?.quizFinished(res.value)
                        }
                        is Result.Error -> {
                            view?.showErrorToast(res.error.description ?: "")
                            view?.goBack()
                        }
                        is Result.SpecialStatus -> {
                            view?.goBack()
                        }
                        is Result.Exception -> {
                            view?.goBack()
                        }
                    }
                }
                view?.showLoader(false)
            }
        }

        fun initPin(nikePin: NikePin, bubblesCost: Int) {
            val id = nikePin.id
            val game_id = nikePin.game_id

            // Both ids are required, otherwise the view returns at once.
            if (id != null && game_id != null) {
                view?.showLoader(true)
                // The request runs on the IO dispatcher. Every view call switches back to Main.
                GlobalScope.launch(Dispatchers.IO) {
                    val atlas = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                    val res = atlas.initPin(id, bubblesCost)
                    withContext(Dispatchers.Main) {
                        if (res is Result.Ok) {
                            // On success, loading continues with the quiz for this pin's game id.
                            startQuiz(nikePin.game_id)
                        } else {
                            if (res is Result.Error) {
                                view?.showErrorToast(res.error.description ?: "")
                            }
                            view?.goBack()
                        }
                        view?.showLoader(false)
                    }
                }
            } else {
                view?.goBack()
            }
        }

        private fun collectPin(pinId: Int?, elapsedTime: Long) {
            if (pinId != null) {
                view?.showLoader(true)
                GlobalScope.launch(Dispatchers.IO) {
                    val atlas = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                    // elapsedTime is passed through unchanged from answerClicked.
                    val res = atlas.collectPin(pinId, elapsedTime)
                    withContext(Dispatchers.Main) {
                        if (res is Result.Ok) {
                            // Answers are saved only after the pin has been collected.
                            saveQuiz()
                        } else {
                            if (res is Result.Error) {
                                view?.showErrorToast(res.error.description ?: "")
                            }
                            view?.goBack()
                        }
                        view?.showLoader(false)
                    }
                }
            } else {
                view?.goBack()
            }
        }
    }
}
