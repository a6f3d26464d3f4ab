/*
 * Runs a timed multiple-choice quiz. The presenter fetches a quiz by game id, starts it on the
 * server, and for each question caches which of four answer slots are correct. It scores each tap,
 * records the chosen answer text, and after the last question submits the collected answers. Per
 * question, the order is: setStates shows the question and starts the timer, then answerClicked or
 * timeFinished locks input, then nextQuestion advances. Each network call runs in a coroutine on
 * the main dispatcher, with the view's loader shown while it runs.
 */
package com.quatatec.awlabapp.app.quiz

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.Question
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse
import com.belvadex.atlas.NetworkError
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object QuizContract {
    interface QuizView : MvpContract.MvpView {
        fun startTimer(seconds: Int)
        fun stopTimer()
        fun enableOnTouchListeners()
        fun disableOnTouchListeners()
        fun setCorrects(current: Int, max: Int)
        fun setQuestion(question: Question)
        fun setButtonStroke(position: Int, state: Boolean)
        fun setDot(position: Int, state: Boolean)
        fun setDotsAdapter(size: Int)
        fun goBack()
        fun quizFinished(quiz: Quiz?)
        fun showError(e: NetworkError)
    }

    class QuizPresenter : MvpContract.MvpPresenter<QuizView>() {

        /**
         * Replaced by the server's copy once initQuiz succeeds. Questions and answers are read
         * from it by the index currentQuestion.
         */
        private var quiz: Quiz? = null
        private var correctAnswers = 0
        private var currentQuestion = 0

        /**
         * Correctness flags for the four answer slots of the current question, refreshed by
         * setStates. A missing question or answer list reads as false.
         */
        private var stateAnswer1: Boolean = false
        private var stateAnswer2: Boolean = false
        private var stateAnswer3: Boolean = false
        private var stateAnswer4: Boolean = false

        /**
         * Filled in initQuiz with one entry per question, in question order, so index
         * currentQuestion addresses the current question's record. answerClicked sets the answer
         * text and saveQuiz sends the whole list.
         */
        private var listAnswersStatus: ArrayList<AnswerResponse> = ArrayList()

        fun initQuiz(quiz: Quiz) {
            this.quiz = quiz

            GlobalScope.launch(Dispatchers.Main) {
                getView()?.showLoader(true)

                quiz.id?.let {
                    // A fresh client is created by reflection for each network call.
                    val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                    val result = client.initQuiz(it)
                    if (result is Result.Ok) {

                        this@QuizPresenter.quiz = result.value
                        // Runs after the server quiz is stored, so question 0 is shown from the
                        // server's data and its timer starts.
                        setStates()

                        val current = correctAnswers
                        // The target comes from the quiz passed in, not the server's copy. A
                        // missing target shows as 0.
                        val total = quiz.min_correct_answers?.toInt() ?: 0
                        getView()?.setCorrects(current, total)

                        result.value?.questions?.let {
                            getView()?.setDotsAdapter(it.size)
                            for (i in it.indices) {
                                listAnswersStatus.add(AnswerResponse(it[i].question, it[i].id))
                            }
                        }


                    } else if (result is Result.Error) {
                        getView()?.showErrorToast(result.error.description
                                ?: "")
                        getView()?.goBack()
                    } else {
                        getView()?.goBack()
                    }
                }
                // Reached after the call returns, and also when the quiz has no id, in which case
                // no request is made.
                getView()?.showLoader(false)
            }
        }

        fun answerClicked(position: Int) {
            // Positions 0 to 3 map to the four answer slots and any other position counts as
            // wrong. For example, tapping position 2 while stateAnswer3 is true increments
            // correctAnswers.
            val state = when (position) {
                0 -> stateAnswer1
                1 -> stateAnswer2
                2 -> stateAnswer3
                3 -> stateAnswer4
                else -> false
            }

            if (state) correctAnswers++

            getView()?.stopTimer()
            getView()?.setButtonStroke(position, state)
            getView()?.disableOnTouchListeners()
            getView()?.setDot(currentQuestion, state)

            // Records the tapped answer's text against the current question so saveQuiz can submit
            // it.
            listAnswersStatus[currentQuestion].answer = quiz?.questions?.get(currentQuestion)?.answers?.get(position)?.text

            val current = correctAnswers
            val total = quiz?.min_correct_answers?.toInt() ?: 0
            getView()?.setCorrects(current, total)

        }

        fun nextQuestion() {

            val size = quiz?.questions?.size

            size?.let {
                // On the last question, for example size 5 with currentQuestion 4, the quiz is
                // submitted instead of advancing. If questions is null, the index still advances.
                if (size.equals(currentQuestion + 1)) {
                    return saveQuiz()
                }
            }

            currentQuestion++

            setStates()
            getView()?.enableOnTouchListeners()

        }

        private fun saveQuiz() {
            GlobalScope.launch(Dispatchers.Main) {
                getView()?.showLoader(true)
                quiz?.let {
                    it.id?.let {
                        val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                        val result = client.saveQuiz(it, listAnswersStatus)
                        // Ok hands the server's result to the view. Error only shows a toast and
                        // leaves the user on the screen.
                        when (result) {
                            is Result.Ok -> getView()?.quizFinished(result.value)
                            is Result.Error -> getView()?.showErrorToast(result.error.description ?: "")
                            is Result.SpecialStatus -> {
                                getView()?.goBack()
                            }
                            is Result.Exception -> {
                                getView()?.goBack()
                            }
                        }

                    }
                }
                getView()?.showLoader(false)
            }

        }

        /**
         * A timeout marks the dot wrong and locks input without changing the score. The recorded
         * answer stays as initQuiz created it.
         */
        fun timeFinished() {
            getView()?.setDot(currentQuestion, false)
            getView()?.disableOnTouchListeners()
        }

        private fun setStates() {
            quiz?.let {
                // Correctness is read by fixed slot positions 0 to 3.
                stateAnswer1 = it.questions?.get(currentQuestion)?.answers?.get(0)?.correct ?: false
                stateAnswer2 = it.questions?.get(currentQuestion)?.answers?.get(1)?.correct ?: false
                stateAnswer3 = it.questions?.get(currentQuestion)?.answers?.get(2)?.correct ?: false
                stateAnswer4 = it.questions?.get(currentQuestion)?.answers?.get(3)?.correct ?: false

                it.questions?.let {
                    getView()?.setQuestion(it[currentQuestion])
                    // Falls back to 10 seconds when the quiz gives no time per question.
                    getView()?.startTimer(quiz?.seconds_per_question ?: 10)
                }
            }
        }

        /**
         * Fetches the quiz for a game and hands it to initQuiz, which starts it on the server. A
         * null body sends the user back.
         */
        fun getQuiz(gameId: String) {
            GlobalScope.launch(Dispatchers.Main) {
                getView()?.showLoader(true)

                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                val result = client.getQuiz(gameId)

                when (result) {
                    is Result.Ok -> {
                        result.value?.let {
                            initQuiz(it)
                        } ?: run {
                            getView()?.goBack()
                        }
                    }
                    is Result.Error -> {
                        getView()?.showErrorToast(result.error.description ?: "")
                        getView()?.goBack()
                    }
                    is Result.SpecialStatus -> {
                        getView()?.goBack()
                    }
                    is Result.Exception -> {
                        getView()?.goBack()
                    }
                }
                // initQuiz launches its own coroutine with its own loader, so this line can hide
                // the loader before that coroutine runs.
                getView()?.showLoader(false)
            }
        }
    }
}
