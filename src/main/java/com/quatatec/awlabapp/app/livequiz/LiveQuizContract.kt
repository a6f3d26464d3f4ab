/*
 * Holds the view operations and the presenter for a timed live quiz. The presenter loads the quiz
 * from the API and shows its first question with a timer. A tap stops the timer, adds the
 * remaining time to a running total and, one second later, sends the answer. The quiz the server
 * returns replaces `live`, and its contents pick the next step: another question after two
 * seconds, or a return with the win or lose result. The question on screen and the one answered
 * are always `questions[0]`, so each response must put the current question first.
 */
package com.quatatec.awlabapp.app.livequiz

import android.os.Handler
import com.quatatec.awlabapp.app.base.MvpContract.MvpPresenter
import com.quatatec.awlabapp.app.base.MvpContract.MvpView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.Question
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.network.models.response.LiveAnswerResponse
import com.belvadex.atlas.NetworkError
import com.belvadex.atlas.Result.Error
import com.belvadex.atlas.Result.Ok
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LiveQuizContract {

    interface LiveQuizView: MvpView {

        fun setTotalTime(totalTime: Long)
        fun setButtonWhite(position: Int)
        fun setButtonColor(position: Int, state: Boolean)
        fun setDot(position: Int)
        fun startTimer(seconds: Int)
        fun stopTimer()
        fun disableOnTouchListeners()
        fun enableOnTouchListeners()
        fun setDotsAdapter(size: Int)
        fun setQuestion(question: Question)
        fun goBack(badge: Badge? = null, win: Boolean = false, liveId: String? = null, live: LiveQuiz? = null)
        fun showError(e: NetworkError)

    }

    class LiveQuizPresenter: MvpPresenter<LiveQuizView>() {

        /**
         * Replaced by every successful server response, so it always holds the latest quiz state,
         * not the one passed in.
         */
        var live: LiveQuiz? = null
        /**
         * Counts answered questions; it is only used to mark progress dots, never to index
         * `questions`.
         */
        private var currentQuestion = 0
        /**
         * Sum of remaining times in hundredths of a second, kept across all questions of this
         * presenter.
         */
        private var totalTime: Long = 0

        fun initQuiz(live: LiveQuiz) {
            this.live = live
            GlobalScope.launch(Dispatchers.Main) {
                view?.showLoader(true)
                live.id?.let {
                    // A new client is built by reflection for each call, so the client class needs
                    // a public no-argument constructor. If `live.id` is null, no request is made
                    // and only the loader toggles.
                    when (val result = (Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient).initLiveQuiz(it)) {
                        is Ok -> {
                            this@LiveQuizPresenter.live = result.value
                            setStates()
                            view?.setTotalTime(totalTime)
                            result.value?.let { live ->
                                view?.setDotsAdapter(live.questions_count)
                            }
                        }
                        is Error -> {
                            // On failure, the error text (empty if absent) is shown and the view
                            // returns with all default arguments.
                            view?.let {it.showErrorToast(result.error.description ?: ""); it.goBack() }
                        }
                        else -> {}
                    }
                }
                view?.showLoader(false)
            }
        }

        fun answerClicked(position: Int, time: Long) {
            live?.let {
                (it.seconds_per_question ?: 10).let { sec ->
                    view?.stopTimer()
                    // Time is the milliseconds left on this question, and it is what is sent:
                    // with 10 s and 3500 ms elapsed it is 6500.
                    val netTime = time
                    // remaining time of this question in hundredths of a second
                    val timeTotal = time/10
                    // Dividing by 10 drops the last digit: 6537 ms adds 653, and the view then
                    // gets 6530.
                    totalTime += timeTotal
                    view?.setTotalTime(totalTime*10)
                    view?.setButtonWhite(position)
                    view?.disableOnTouchListeners()
                    // The one-second delay keeps the chosen button highlighted before the network
                    // call.
                    Handler().postDelayed({
                        saveAnswer(position, netTime)
                    }, 1000)
                }
            }
        }

        fun saveAnswer(position: Int, time: Long) {
            live?.let {
                GlobalScope.launch(Dispatchers.Main) {
                    view?.showLoader(true)
                    // The answer comes from the first question, matching what `setStates` showed.
                    // If it is null, nothing is sent and the loader is simply hidden.
                    val answer = it.questions?.get(0)?.answers?.get(position)
                    it.id?.let { id ->
                        if (answer != null) {
                            val data = LiveAnswerResponse(
                                    it.questions?.get(0)?.question ?: "",
                                    it.questions?.get(0)?.id,
                                    it.questions?.get(0)?.answers?.get(position)?.text?:"",
                                    time.toString()
                            )
                            when (val result = (Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient).saveLiveQuiz(id, data)) {
                                is Ok -> {
                                    // From here `live` is the server's reply, while `it` inside
                                    // this coroutine still refers to the quiz before the answer.
                                    live = result.value
                                    // More questions means the answer is marked right and play
                                    // goes on. An empty list with `win` ends in a win that passes
                                    // the quiz id. Any other case is marked wrong and ends without
                                    // an id.
                                    if (live?.questions?.isNotEmpty() == true) {
                                        view?.setButtonColor(position, true)
                                        Handler().postDelayed({
                                            nextQuestion()
                                        }, 2000)
                                    } else if (live?.win == true) {
                                        view?.setButtonColor(position, true)
                                        Handler().postDelayed({
                                            view?.goBack(result.value?.badge, true, live?.id, result.value)
                                        }, 2000)
                                    } else {
                                        view?.setButtonColor(position, false)
                                        Handler().postDelayed({
                                            view?.goBack(result.value?.badge, false,null, result.value)
                                        }, 2000)
                                    }
                                }
                                is Error -> {
                                    view?.let {it.showErrorToast(result.error.description ?: ""); it.goBack() }
                                }
                            }
                        }
                    }
                    view?.showLoader(false)
                }
            }
        }

        fun nextQuestion() {
            // The dot for the question just finished is set before the counter moves on.
            view?.setDot(currentQuestion)
            currentQuestion++
            view?.enableOnTouchListeners()
            setStates()
        }

        private fun setStates() {
            // With a null or empty question list, no question is shown and no timer starts. Both
            // the initial load and each later question go through this method.
            live?.questions?.let {
                if (it.isNotEmpty()) {
                    view?.setQuestion(it[0])
                    view?.startTimer(live?.seconds_per_question?:10)
                }
            }
        }
    }
}
