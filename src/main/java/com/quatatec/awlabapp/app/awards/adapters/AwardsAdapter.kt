/*
 * Renders award badges as cards whose look follows the badge's state: disabled, failed, not
 * started, partly done or complete. It builds on SkeletonAdapter, passing it a skeleton drawable
 * and layout, and supplies the real-item hooks. onCreateViewHolderNoSkeleton inflates
 * view_item_award, and onBindViewHolderNoSkeleton passes the badge at that position in list to
 * bind. Taps on an enabled card report the badge id to the listener.
 */
package com.quatatec.awlabapp.app.awards.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.SkeletonAdapter
import com.quatatec.awlabapp.data.models.Badge

/**
 * context may be null. In that case badge images are not loaded, but the rest of the card is still
 * filled.
 */
class AwardsAdapter(private val context: Context?, private val listener: ItemClickListener) : SkeletonAdapter<AwardsAdapter.AwardsViewHolder, Badge>(R.drawable.awards_skeleton, R.layout.view_item_skeleton_award) {

    interface ItemClickListener {
        fun onAwardClicked(id: String)
    }

    inner class AwardsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Starts by resetting every property that a branch below may change: background, progress
         * group, description visibility and alphas. Cards are recycled, so without this a complete
         * or disabled card would pass its look on to the next badge.
         */
        fun bind(badge: Badge, listener: ItemClickListener) {
            // The tap is ignored when the badge has no id.
            itemView.setOnClickListener {
                badge.id?.let { id ->
                    listener.onAwardClicked(id)
                }
            }
            if (context != null) {
                GlideApp.with(context)
                        .load(badge.image)
                        .placeholder(R.drawable.badge_placeholder)
                        .into(itemView.findViewById<ImageView>(R.id.imgAwardBadge))
            }

            itemView.findViewById<ImageView>(R.id.imgAwardBg).setImageResource(R.color.dark_blue_grey)
            itemView.findViewById<Group>(R.id.gpAwardProgress).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.txtAwardDescription).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.txtAwardTitle).text = badge.name
            itemView.findViewById<ImageView>(R.id.imgAwardBadge).alpha = 0.4f
            itemView.findViewById<TextView>(R.id.txtAwardTitle).alpha = 1f
            itemView.findViewById<TextView>(R.id.txtAwardDescription).alpha = 1f

            // One action with status "error" is enough to mark the whole badge as failed, whatever
            // its percentage.
            var isError = false
            badge.actions?.forEachIndexed { _, atd ->
                if (atd.status == "error") {
                    isError = true
                }
            }

            // disable is compared with false, so a null value takes the disabled branch just like
            // true.
            if (badge.disable == false) {
                if (!isError) {
                    // A null percentage matches neither 0 nor 100. It falls into the progress
                    // branch, which shows it as 0%.
                    when (badge.percentage) {
                        0 -> {
                            itemView.findViewById<TextView>(R.id.txtAwardDescription).text = itemView.findViewById<TextView>(R.id.txtAwardDescription).resources.getString(R.string.awards_start_now)
                            itemView.findViewById<TextView>(R.id.txtAwardDescription).setTextColor(itemView.findViewById<TextView>(R.id.txtAwardDescription).resources.getColor(R.color.white))
                        }
                        100 -> {
                            itemView.findViewById<TextView>(R.id.txtAwardDescription).setTextColor(itemView.resources.getColor(R.color.orange_maize))
                            itemView.findViewById<ImageView>(R.id.imgAwardBg).setImageResource(R.drawable.gradient_purple_award_vertical)
                            itemView.findViewById<TextView>(R.id.txtAwardDescription).text = itemView.resources.getString(R.string.awards_complited)
                            itemView.findViewById<ImageView>(R.id.imgAwardBadge).alpha = 1f
                        }
                        else -> { // semicompleted
                            itemView.findViewById<Group>(R.id.gpAwardProgress).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.txtAwardDescription).visibility = View.GONE
                            // For a percentage of 45, the bar's progress is set to 45 and the
                            // label reads "45%". The description is hidden so the progress group
                            // takes its place.
                            itemView.findViewById<ProgressBar>(R.id.pbAward).progress = badge.percentage ?: 0
                            itemView.findViewById<TextView>(R.id.txtAwardPercentage).text = "${badge.percentage ?: 0}%"
                        }
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.txtAwardDescription).text = itemView.findViewById<TextView>(R.id.txtAwardDescription).resources.getString(R.string.awards_never_more)
                    itemView.findViewById<TextView>(R.id.txtAwardDescription).setTextColor(itemView.findViewById<TextView>(R.id.txtAwardDescription).resources.getColor(R.color.white))
                }
            } else {
                // Replaces the earlier listener with one that does nothing, so disabled cards
                // ignore taps. The dimmed title and description mark them as coming soon.
                itemView.setOnClickListener { }
                itemView.findViewById<TextView>(R.id.txtAwardDescription).text = itemView.findViewById<TextView>(R.id.txtAwardDescription).resources.getString(R.string.awards_coming_soon)
                itemView.findViewById<TextView>(R.id.txtAwardDescription).setTextColor(itemView.findViewById<TextView>(R.id.txtAwardDescription).resources.getColor(R.color.white))
                itemView.findViewById<TextView>(R.id.txtAwardDescription).alpha = 0.5f
                itemView.findViewById<TextView>(R.id.txtAwardTitle).alpha = 0.5f
            }

            itemView.findViewById<TextView>(R.id.txtAwardTitle).text = badge.name
        }
    }

    override fun onCreateViewHolderNoSkeleton(parent: ViewGroup, viewType: Int): AwardsAdapter.AwardsViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_item_award, parent, false)
        return AwardsViewHolder(itemView)
    }

    override fun onBindViewHolderNoSkeleton(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast requires the holder to be one made by onCreateViewHolderNoSkeleton. Any other
        // holder type throws ClassCastException.
        val badgesViewHolder: AwardsViewHolder = holder as AwardsViewHolder
        badgesViewHolder.bind(list[position], listener)
    }
}
