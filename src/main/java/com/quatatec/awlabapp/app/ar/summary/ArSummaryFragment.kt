/*
 * Shows a summary of an AR hunt contest: its title, formatted expiry date, background image, a
 * horizontal list of steps, the summed progress with a percentage bar, and two status labels. The
 * presenter fetches the contest on every resume and calls back populateFields to fill the screen.
 * Tapping a step opens the map for that step. The onboarding button forwards the contest received
 * through the navigation args.
 */
package com.quatatec.awlabapp.app.ar.summary

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.app.ext.toString
import com.quatatec.awlabapp.data.models.HuntContest
import kotlinx.android.synthetic.main.fragment_ar_summary.view.*
import java.util.Date

class ArSummaryFragment :
    BaseFragment<ArSummaryContract.ArSummaryView, ArSummaryContract.ArSummaryPresenter>(),
    ArSummaryContract.ArSummaryView,
    ArSummaryAdapter.ArStepClickListener {

    private val args: ArSummaryFragmentArgs by navArgs()

    override fun getLayoutResId() = R.layout.fragment_ar_summary

    override fun createPresenter() = ArSummaryContract.ArSummaryPresenter()

    /**
     * init is called without a contest, so every resume triggers a fresh fetch; the args contest
     * is only used for the onboarding navigation.
     */
    override fun onResume() {
        super.onResume()
        presenter.init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setListeners()
    }

    private fun setListeners() {
        requireView().imgCloseArSummary.setOnClickListener { findNavController().popBackStack() }
        requireView().imgArSummaryGoToOnboarding.setOnClickListener {
            findNavController().navigate(
                ArSummaryFragmentDirections.actionGlobalArOnboarding(
                    args.contest
                )
            )
        }
    }

    override fun populateFields(contest: HuntContest) {
        // endDate is null when enddate is missing or parsing gives null, and in that case the
        // expiry label keeps whatever text it already had.
        val endDate = contest.enddate?.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)
            ?.toString("dd/MM/yy")
        // A missing step list becomes empty, so both totals below stay zero.
        val steps = contest.steps ?: arrayListOf()
        requireView().txtTitleArSummary.text = contest.title.orEmpty()
        if (!endDate.isNullOrBlank()) {
            requireView().txtExiryArSummary.text = getString(R.string.ar_expiry, endDate)
        }
        requireView().txtNameArSummary.text = contest.name.orEmpty()
        contest.image?.let {
            GlideApp.with(this)
                .load(it)
                .into(requireView().imgBgArSummary)
        }
        requireView().rvArSummary.apply {
            // The adapter receives the last step's start date as the raw unparsed string.
            adapter = ArSummaryAdapter(
                this@ArSummaryFragment,
                contest.steps?.lastOrNull()?.startdate
            ).also { it.list = steps }
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }

        var totalCurrentProgress = 0
        var totalMaxProgress = 0

        // A step with a null progress or maxProgress adds zero to that total.
        steps.forEach { step ->
            totalMaxProgress += step.maxProgress ?: 0
            totalCurrentProgress += step.progress ?: 0
        }

        requireView().txtCollectedNumberArSummary.text = totalCurrentProgress.toString()
        requireView().txtMaxProgressArSummary.text = totalMaxProgress.toString()
        // Integer division truncates the result; for example, 7 of 9 gives 700 / 9 = 77. The zero
        // check keeps an empty or all-null list from dividing by zero.
        requireView().pbArSummary.progress =
            if (totalMaxProgress != 0) (totalCurrentProgress * 100 / totalMaxProgress) else 0

        val start = contest.steps?.lastOrNull()?.startdate?.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)
        val limitTime = start?.time
        val currentTime = Date().time

        // This is true only when the last step's start date parses and lies before now; an unknown
        // start date counts as not started.
        val orLastStarted = if (limitTime != null) limitTime < currentTime else false

        // With exactly one item left and the last step not started, a known start date is shown;
        // otherwise the remaining count.
        if (totalMaxProgress - totalCurrentProgress == 1 && !orLastStarted)
            // The elvis branch runs only when start is null, because setLabelsLastNotStarted
            // returns Unit, which is non-null. For example, with max 5, current 4 and a start date
            // in the future, the come-back labels appear; with no start date, they show "1"
            // remaining.
            start?.let {
                setLabelsLastNotStarted(it)
            } ?: setLabelsNotLast(totalMaxProgress, totalCurrentProgress)
        else {
            // locked must be explicitly false. A started last step that is locked, or whose locked
            // is null, falls through to the completed or remaining branch.
            if (orLastStarted && contest.steps?.lastOrNull()?.locked == false)
                setLabelsLastStarted()
            else {
                // Equal totals count as complete, including zero of zero when there are no steps.
                if (totalMaxProgress == totalCurrentProgress)
                    setLabelsCompleted()
                else
                    setLabelsNotLast(totalMaxProgress, totalCurrentProgress)
            }
        }

    }

    private fun setLabelsCompleted() {
        requireView().txtStillMissingLabelArSummary.text = getString(R.string.good_work)
        requireView().txtStillMissingLabelArSummary2.text = getString(R.string.collected_all)
    }

    private fun setLabelsNotLast(totalMaxProgress: Int, totalCurrentProgress: Int) {
        requireView().txtStillMissingLabelArSummary.text = getString(R.string.still_missing)
        requireView().txtStillMissingLabelArSummary2.text =
            getString(R.string.to_take, "${totalMaxProgress - totalCurrentProgress}")
    }

    /**
     * The start date fills the come-back label twice, once as HH:mm for the time and once as
     * dd/MM/yy for the date.
     */
    private fun setLabelsLastNotStarted(startDate: Date) {
        val time = startDate.toString("HH:mm")
        val date = startDate.toString("dd/MM/yy")
        requireView().txtStillMissingLabelArSummary.text = getString(R.string.ar_be_ready)
        requireView().txtStillMissingLabelArSummary2.text = getString(
            R.string.ar_come_back,
            time,
            date
        )
    }

    private fun setLabelsLastStarted() {
        requireView().txtStillMissingLabelArSummary.text = getString(R.string.ar_carpe_diem)
        requireView().txtStillMissingLabelArSummary2.text = getString(R.string.ar_last_level_is_started)
    }

    /**
     * A null title is passed on as an empty string, because the map destination receives a
     * non-null title.
     */
    override fun onArStepClicked(id: Int, title: String?) {
        findNavController().navigate(
            ArSummaryFragmentDirections.actionArSummaryToArMap(id,title.orEmpty())
        )
    }
}
