/*
 * Defines a to-do actions screen as a view interface plus a presenter that loads actions, quizzes
 * and live quizzes through the API client and pushes the results to the view. Each load launches a
 * coroutine on the main dispatcher, shows a loader, builds a new client reflectively and branches
 * on Result.Ok or Result.Error, then hides the loader. Every view call goes through the nullable
 * view property, so it is skipped while view is null.
 */
package com.quatatec.awlabapp.app.actions.todo

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ToDoContract {

    interface ToDoView: MvpContract.MvpView {
        fun showToDoShimmer(show: Boolean, shouldAnimate: Boolean = true)
        fun setToDoList(toDoList: ArrayList<ActionToDo>?)
        fun showQuizModal(quiz: Quiz?, actionToDo: ActionToDo)
        fun showLiveQuizModal(liveQuiz: LiveQuiz?)
        fun refreshActions()
        fun goToAirBlow(airBlow: AirBlow)
    }

    class ToDoPresenter : MvpContract.MvpPresenter<ToDoView>() {

        /**
         * Replaced only by an Ok response; an Error keeps the previous list.
         */
        private var todoList: ArrayList<ActionToDo>? = null

        /**
         * shouldShowLoader only controls showing the loader; the shimmer is shown on every call,
         * and showLoader(false) runs at the end either way.
         */
        fun getTodoActions(shouldShowLoader: Boolean) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.showToDoShimmer(true)
                if(shouldShowLoader) {
                    view?.showLoader(true)
                }

                // API client is instantiated reflectively from its class name
                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                val response = client.getTodoActions()

                if(response is Result.Ok) {
                    todoList = response.value;
                    view?.showToDoShimmer(false, false)
                    view?.setToDoList(todoList)
                } else if(response is Result.Error) {
                    // On error the shimmer stays visible without animation in place of the list,
                    // and a null description gives an empty toast message.
                    view?.showToDoShimmer(true, false)
                    view?.showErrorToast(response.error.description ?: "")
                }

                view?.showLoader(false)
            }
        }

        fun getQuiz(actionToDo: ActionToDo){
            val actionToDoId =  actionToDo.id
            // A null id skips the request entirely, with no loader or error shown.
            if (actionToDoId != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    view?.showLoader(true)

                    val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                    val response = client.getQuiz(actionToDoId)

                    if (response is Result.Ok) {
                        view?.showQuizModal(response.value, actionToDo)

                    } else if (response is Result.Error) {
                        view?.showErrorToast(response.error.description ?: "")
                    }
                    view?.showLoader(false)
                }
            }
        }

        fun getLiveQuiz(actionToDo: ActionToDo) {
            val actionTodoId =  actionToDo.id

            if(actionTodoId != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    view?.showLoader(true)

                    val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                    val response = client.getLiveQuiz(actionTodoId)

                    if(response is Result.Ok) {
                        view?.showLiveQuizModal(response.value)
                    } else if(response is Result.Error) {
                        // Unlike getQuiz, a failed live quiz asks the view to refresh the actions
                        // before the error toast.
                        view?.refreshActions()
                        view?.showErrorToast(response.error.description ?: "")
                    }

                    view?.showLoader(false)
                }
            }
        }

        /**
         * Makes no request, and an action whose airBlow is null is ignored.
         */
        fun openAirBlow(actionToDo: ActionToDo) {
            val airBlow = actionToDo.airBlow
            if (airBlow != null) {
                view?.goToAirBlow(airBlow)
            }
        }
    }
}
