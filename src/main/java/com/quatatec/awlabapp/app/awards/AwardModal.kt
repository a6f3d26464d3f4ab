/*
 * Shows one Badge, passed in the fragment arguments, as a rounded bottom sheet. onViewCreated
 * builds the adapter, reads the badge and gives its actions to the adapter, then calls
 * populateFields, which needs badge and list already set, and only then attaches the adapter to
 * the RecyclerView. populateFields fills the header, footer and progress from the badge and counts
 * action statuses. Tapping an action closes the sheet and hands the action to the parent
 * AwardsFragment's presenter.
 */
package com.quatatec.awlabapp.app.awards

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.awards.adapters.AwardModalAdapter
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.Badge
import kotlinx.android.synthetic.main.modal_award.view.*

class AwardModal : RoundedBottomSheetDialogFragment(), AwardModalAdapter.ItemClickListener {

    // Created in onViewCreated; its list is filled from the badge's actions before it is attached
    // to rvAwardModal.
    var awardModaldapter: AwardModalAdapter? = null
    var badge: Badge? = null
    var list: ArrayList<ActionToDo>? = null

    companion object {
        /**
         * Callers must store the Badge as a Parcelable under this key in the arguments.
         */
        const val BADGE_KEY = "BADGE_KEY"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.modal_award, container, false)
        view.imgDismissModalAward.setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        awardModaldapter = AwardModalAdapter(this@AwardModal)
        arguments?.also {
            badge = it.getParcelable<Parcelable>(BADGE_KEY) as? Badge
            // The adapter keeps this same list object, so the counts below describe exactly the
            // rows it shows.
            list = (badge as Badge).actions
            list?.also { list ->
                (awardModaldapter as AwardModalAdapter).list = list
            }
        }
        populateFields()
        requireView().rvAwardModal.run {
            adapter = awardModaldapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    private fun populateFields(){
        badge?.run {

            // Animate the progress ring once the sheet is shown; the view may be gone by then
            Handler().postDelayed({
                view?.cpbLightModalAward?.run {
                    // A null percentage draws an empty ring; values are measured against a maximum
                    // of 100.
                    setProgress(percentage ?: 0, 100)
                }
            }, 400)

            requireView().txtModalAwardFooterTitle.text = name
            requireView().txtModalAwardFooterDescription.text = description

            context?.also{ context ->
                GlideApp.with(context)
                    .load(image)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.badge_placeholder))
                    .into(requireView().imgModalAwardFooterBadge)
            }

            var doneCount = 0
            var todoCount = 0

            // With no action list, the titles and progress text keep their layout defaults.
            list?.also { list ->
                val total = list.size
                for(atd in list){
                    if(atd.status == "done"){
                        doneCount += 1
                    }
                    if(atd.status == "todo"){
                        todoCount += 1
                    }
                }

                if(todoCount == 0){
                    requireView().txtModalAwardTitle.text = getString(R.string.award_lost)
                    requireView().txtModalAwardSubTitle.text = getString(R.string.goal_not_reached)
                } else {
                    requireView().txtModalAwardTitle.text = getString(R.string.reach_the_goal)
                    requireView().txtModalAwardSubTitle.text = getString(R.string.what_do_you_still_miss)
                }

                requireView().txtModalAwardFooterProgress.text = "$doneCount" + "/" + "$total"
            }
        }
    }

    override fun onItemClicked(action: ActionToDo) {
        dismiss()
        // The sheet must be shown as a child of AwardsFragment: no parent throws here, and any
        // other parent fails on the cast below.
        val parent = parentFragment ?: throw NullPointerException("null cannot be cast to non-null type com.quatatec.awlabapp.app.awards.AwardsFragment")
        (parent as AwardsFragment).presenter.showSpecificModal(action)
    }

}
