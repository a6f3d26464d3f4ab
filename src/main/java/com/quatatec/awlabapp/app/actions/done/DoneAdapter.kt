/*
 * Turns a list of completed actions into cards in a RecyclerView, on top of SkeletonAdapter, which
 * holds the list and the placeholder drawable shown while loading. Rows are created and bound
 * through the NoSkeleton hooks. Each bind sets the result icon from the action's status, a badge
 * from its type, the title parsed as HTML, and a bottom margin that depends on whether the row is
 * last. Clicks go to the ItemClickListener passed in; DoneFragment implements it.
 */
package com.quatatec.awlabapp.app.actions.done

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.SkeletonAdapter
import com.quatatec.awlabapp.app.ext.convertDpToPixels
import com.quatatec.awlabapp.data.models.ActionDone

class DoneAdapter(
    val context: Context,
    private val listener: ItemClickListener
) :
    SkeletonAdapter<DoneAdapter.DoneViewHolder, ActionDone>(
        R.drawable.action_done_skeleton
    ) {
    interface ItemClickListener {
        fun doneItemClicked(action: ActionDone)
    }

    /**
     * Inner so that bind can read the adapter's list and context.
     */
    inner class DoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(action: ActionDone, listener: ItemClickListener) {
            var isSocial = false;
            // A null status leaves the check icon as it was; "done" shows a green check and any
            // other value shows a red cross.
            when(action.status) {
                null -> {}
                "done" -> {
                    itemView.findViewById<ImageView>(R.id.imgActionCheck).setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_check_green
                        ))
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.imgActionCheck).setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_close_red
                        ))
                }
            }
            itemView.findViewById<CardView>(R.id.cvAction).run {
                val params = this.layoutParams as ConstraintLayout.LayoutParams
                // Both branches set the margin because row views are recycled. With three items,
                // the row at position 2 gets 15dp below it, and when that view is reused for
                // position 0 it must drop back to 10dp.
                if(list.size - 1 == adapterPosition) params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, convertDpToPixels(15F, this@DoneAdapter.context))
                else params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, convertDpToPixels(10F, this@DoneAdapter.context))
                this.layoutParams = params
                // View.elevation exists only from API 21, so it is set only on those devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    itemView.findViewById<CardView>(R.id.cvAction).elevation = 20F
                }
            }

            // The title is parsed as HTML, so tags in it render as styling rather than as text.
            itemView.findViewById<TextView>(R.id.txtActionTitle).text = Html.fromHtml(action.title)
            // Each listed type picks its own badge; types not listed here leave imgActionType
            // unchanged.
            when (action.type) {
               "download" -> {
                   itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_donwload)
               }
                "survey" -> {
                    itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_survey)
                }
                "question" -> {
                    itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_question)
                }
                "photo" -> {
                    itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_photo)
                }
                "video" -> {
                    itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_video)
                }
                "twitter" -> isSocial = true
                "facebook" -> isSocial = true
                "instagram" -> isSocial = true
                "instagramaction" -> {
                    itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_instagram)
                }
                "facebookaction" -> {
                    itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_facebook)
                }
                "twitteraction" -> {
                    itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_twitter)
                }
                "instantwin" -> {
                    itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_instantwin)
                }
                "instantwinlive" -> {
                    itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_live_quiz)
                }
            }

            if(isSocial) {
                itemView.findViewById<ImageView>(R.id.imgActionType).setImageResource(R.drawable.ic_badge_social_colored)
            }
            // The listener is replaced on every bind, so a click reports the action bound most
            // recently to this row.
            itemView.setOnClickListener {
                listener.doneItemClicked(action)
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolderNoSkeleton(parent: ViewGroup, viewType: Int): DoneViewHolder {
        return DoneViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_item_action_done, parent, false)
        )
    }

    /**
     * The cast expects holders made by onCreateViewHolderNoSkeleton, and position must lie inside
     * the current list.
     */
    override fun onBindViewHolderNoSkeleton(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DoneViewHolder).bind(list[position], listener)
    }
}
