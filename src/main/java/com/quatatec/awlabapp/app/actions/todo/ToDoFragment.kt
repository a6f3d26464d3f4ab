/*
 * Shows the user's to-do actions as a vertical list and opens the right modal or screen when one
 * is tapped. The presenter is asked to load actions on resume (only while Atlas reports a login),
 * on pull-to-refresh and from refreshActions. It answers through the view methods here, which draw
 * the list, the skeleton shimmer or an empty-state placeholder. Some tapped types open a modal at
 * once, while others go through the presenter, and only showQuizModal, showLiveQuizModal or
 * goToAirBlow then finish the job. Modals receive the action as a parcelable under "ACTION_KEY".
 */
package com.quatatec.awlabapp.app.actions.todo

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.actions.modals.LiveQuizModal
import com.quatatec.awlabapp.app.actions.modals.QuestionModal
import com.quatatec.awlabapp.app.actions.modals.QuizModal
import com.quatatec.awlabapp.app.actions.modals.SocialModal
import com.quatatec.awlabapp.app.actions.todo.ToDoContract.ToDoPresenter
import com.quatatec.awlabapp.app.actions.todo.ToDoContract.ToDoView
import com.quatatec.awlabapp.app.ar.air.airmap.AirMapFragmentDirections
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.survey.SurveyFragmentDirections
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.storage.Preferences
import com.facebook.shimmer.Shimmer
import com.belvadex.atlas.Atlas
import kotlinx.android.synthetic.main.fragment_actions_list.*

class ToDoFragment : BaseFragment<ToDoView, ToDoPresenter>(), ToDoView,
    ToDoAdapter.ItemClickListener {

    // Holds the last value given to setMenuVisibility, and onResume passes it straight to
    // getTodoActions.
    private var visible: Boolean = false

    override fun createPresenter(): ToDoPresenter = ToDoPresenter()

    override fun getLayoutResId(): Int = R.layout.fragment_actions_list

    // Built only in onViewCreated when a context exists, so every use goes through ?. and does
    // nothing if it was never built.
    private var todoAdapter: ToDoAdapter? = null

    override fun onResume() {
        super.onResume()
        // With no logged-in user nothing is requested, and the list keeps whatever it showed
        // before.
        if (Atlas.isLogged())
            presenter.getTodoActions(visible)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        visible = menuVisible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment has no context here, the RecyclerView below gets a null adapter and
        // later list or skeleton calls do nothing.
        context?.let { todoAdapter = ToDoAdapter(it, this) }
        rvActionsList.apply {
            adapter = todoAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        setListeners()
    }

    private fun setListeners() {
        swipeToRefreshActionsList.setOnRefreshListener {
            // The pull spinner is dismissed at once, not when the reload finishes, and the
            // placeholder is hidden until setToDoList decides again.
            swipeToRefreshActionsList.isRefreshing = false
            groupActionsPlaceholder.visibility = View.GONE
            presenter.getTodoActions(false)
        }
    }

    // A null list changes nothing. An empty list shows the placeholder with the to-do image and
    // text, and is still passed to the adapter.
    override fun setToDoList(list: ArrayList<ActionToDo>?) {
        list?.let {
            if (it.isEmpty())
                groupActionsPlaceholder.visibility = View.VISIBLE
            else
                groupActionsPlaceholder.visibility = View.GONE
            // This visibility was just set from it.isEmpty(), so the block runs exactly for an
            // empty list.
            if (groupActionsPlaceholder.visibility == View.VISIBLE) {
                imgActionsPlaceholder.setImageResource(R.drawable.ic_empty_todo)
                txtActionsPlaceholder.text =
                    resources.getString(R.string.action_todo_placeholder)
            }
            todoAdapter?.setList(it)
        }
    }

    // The two flags act separately: shouldAnimate starts or stops the shimmer effect, and show
    // toggles 8 skeleton rows in the adapter. For example, show=true with shouldAnimate=false
    // gives skeleton rows with no shimmer.
    override fun showToDoShimmer(show: Boolean, shouldAnimate: Boolean) {
        if (shouldAnimate) {
            shimmerActionsList.setShimmer(
                Shimmer.AlphaHighlightBuilder().build()
            )
            shimmerActionsList.startShimmer()
        } else {
            shimmerActionsList.stopShimmer()
            shimmerActionsList.setShimmer(null)
        }

        todoAdapter?.showSkeleton(show, 8)
    }

    // Types not listed fall through with no effect.
    override fun todoItemClicked(action: ActionToDo) {
        when (action.type) {
            "photo", "video", "instagram" -> {
                // Any exception while building or showing the dialog is swallowed, so the tap
                // simply does nothing.
                try {
                    val instagramDialog = SocialModal()
                    instagramDialog.arguments = bundleOf(Pair("ACTION_KEY", action))
                    instagramDialog.show(childFragmentManager, "socialModal")
                } catch (e: Exception) {
                }
            }
            "question", "code" -> {
                showQuestionModal(action)
            }
            "instagramaction",
            "twitter",
            "facebook",
            "twitteraction",
            "facebookaction",
            "download" -> {
                // These types open the same SocialModal, with the same arguments and tag, as the
                // "photo"/"video"/"instagram" branch.
                try {
                    val instagramDialog = SocialModal()
                    instagramDialog.arguments = bundleOf(Pair("ACTION_KEY", action))
                    instagramDialog.show(childFragmentManager, "socialModal")
                } catch (e: Exception) {
                }
            }
            "instantwin" -> {
                // No modal opens here, because the quiz modal appears only when showQuizModal is
                // later called with a quiz for this action.
                presenter.getQuiz(action)
            }
            "instantwinlive" -> {
                presenter.getLiveQuiz(action)
            }
            "survey" -> {
                // A survey with a null id does nothing. Otherwise navigation runs on the outer nav
                // host, so the hosting activity must be a MainActivity.
                action.id?.let {
                    (activity as MainActivity).outerNavHost.navigate(
                        SurveyFragmentDirections.actionGlobalSurvey(it)
                    )
                }
            }
            "airblow" -> {
                presenter.openAirBlow(action)
            }
        }
    }

    // requireParentFragment throws when this fragment has no parent, and the try then swallows it
    // so no modal appears.
    private fun showQuestionModal(action: ActionToDo) {
        try {
            QuestionModal().apply {
                arguments = Bundle().apply {
                    putParcelable("ACTION_KEY", action)
                }
                // QuestionModal reports to ActionsFragment, so it is shown as that fragment's child.
                show(this@ToDoFragment.requireParentFragment().childFragmentManager, "questionModal")
            }
        } catch (e: Exception) {
        }
    }

    override fun showQuizModal(quiz: Quiz?, actionToDo: ActionToDo) {
        // A null quiz gets the generic error toast instead of a modal.
        if (quiz != null) {
            try {
                QuizModal().apply {
                    arguments = Bundle().apply {
                        putParcelable("QUIZ_KEY", quiz)
                        putParcelable("ACTION_KEY", actionToDo)
                        putInt("PIN_ID", -1)
                    }
                    show(this@ToDoFragment.childFragmentManager, "quizModal")
                }
            } catch (e: Exception) {
            }
        } else {
            showErrorToast(resources.getString(R.string.ops))
        }
    }

    // Works like showQuizModal, but only the live quiz is passed, without the action or pin id.
    override fun showLiveQuizModal(live: LiveQuiz?) {
        if (live != null) {
            try {
                LiveQuizModal().apply {
                    arguments = Bundle().apply {
                        putParcelable("LIVE_QUIZ_KEY", live)
                    }
                    show(this@ToDoFragment.childFragmentManager, "liveQuizModal")
                }
            } catch (e: Exception) {
            }
        } else {
            showErrorToast(resources.getString(R.string.ops))
        }
    }

    override fun refreshActions() {
        // Reloads with true, whereas pull-to-refresh passes false and onResume passes the
        // menu-visibility flag.
        presenter.getTodoActions(true)
    }

    override fun goToAirBlow(airBlow: AirBlow) {
        // Once onboarding is done the air blow opens on the map directly. Otherwise onboarding
        // opens with its rules, and if info or rules is null nothing happens.
        if (Preferences.isAirOnBoardingCompleted()) {
            (activity as MainActivity).outerNavHost.navigate(
                AirMapFragmentDirections.actionGlobalAirMap(
                    airBlow
                )
            )
        } else {
            airBlow.info?.rules?.let {
                (activity as MainActivity).outerNavHost.navigate(
                    AirMapFragmentDirections.actionGlobalAirOnboarding(
                        it
                    )
                )
            }
        }
    }
}
