package com.quatatec.awlabapp.app.awards.adapters

import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.data.models.ActionToDo

class AwardModalAdapter(private val listener: ItemClickListener) : RecyclerView.Adapter<AwardModalAdapter.AwardModalViewHolder>() {

    /**
     * Only assigning a new list triggers notifyDataSetChanged. Adding or removing items in the
     * current list does not refresh the rows. bind also reads this list to find the last row.
     */
    var list: ArrayList<ActionToDo> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    interface ItemClickListener {
        fun onItemClicked(action: ActionToDo)
    }

    inner class AwardModalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Rows are recycled, so each branch sets both the background and the click listener.
         * Without the else branch, a row reused for a done or error action would keep the ripple
         * and stay clickable. The casts require the root of view_item_modal_award to be a
         * ConstraintLayout.
         */
        fun bind(action: ActionToDo, listener: ItemClickListener) {

            if (action.status == "todo") {
                val layout = itemView as ConstraintLayout
                val tv = TypedValue()
                // Resolves the theme's selectableItemBackground to a drawable resource id, so the
                // row shows the standard touch ripple.
                layout.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, tv, true)
                layout.background = ContextCompat.getDrawable(layout.context, tv.resourceId)
                layout.setOnClickListener {
                    listener.onItemClicked(action)
                }
            } else {
                val layout = itemView as ConstraintLayout
                layout.background = null
                layout.setOnClickListener(null)
            }
            // The separator is hidden only under the last row. With three actions, position 2
            // equals 3 - 1, so its separator is GONE while positions 0 and 1 show theirs.
            val isLastPosition = adapterPosition == list.size - 1
            itemView.findViewById<View>(R.id.separatorModalAwardItem).visibility = if (isLastPosition) View.GONE else View.VISIBLE

            // -1 marks an unknown type, and populateFields then clears the icon.
            val typeDrawable = when (action.type) {
                "video" -> R.drawable.ic_badge_video
                "airblow" -> R.drawable.ic_badge_map
                "photo" -> R.drawable.ic_badge_photo
                "instantwin" -> R.drawable.ic_badge_instantwin
                "instantwinlive" -> R.drawable.ic_badge_live_quiz
                "survey" -> R.drawable.ic_badge_survey
                "question" -> R.drawable.ic_badge_question
                "download" -> R.drawable.ic_badge_donwload
                "facebook", "instagram", "twitter" -> R.drawable.ic_badge_social_colored
                "facebookaction" -> R.drawable.ic_badge_facebook
                "instagramaction" -> R.drawable.ic_badge_instagram
                "twitteraction" -> R.drawable.ic_badge_twitter
                else -> -1
            }
            populateFields(typeDrawable, action.title, action.status)

        }

        private fun populateFields(drawableType: Int, title: String?, status: String?) {
            itemView.findViewById<TextView>(R.id.txtModalAwardItem).text = Html.fromHtml(title)

            val statusDrawable = when (status) {
                "done" -> R.drawable.ic_check_green
                "error" -> R.drawable.ic_close_red
                "todo" -> R.drawable.ic_arrow_right
                else -> -1
            }

            // With -1 the image is cleared, so no icon from a previous row remains.
            if (drawableType != -1) {
                itemView.findViewById<ImageView>(R.id.imgModalAwardItemIcon).setImageResource(drawableType)
            } else {
                itemView.findViewById<ImageView>(R.id.imgModalAwardItemIcon).setImageDrawable(null)
            }
            if (statusDrawable != -1) {
                itemView.findViewById<ImageView>(R.id.imgModalAwardItemAction).setImageResource(statusDrawable)
            } else {
                itemView.findViewById<ImageView>(R.id.imgModalAwardItemAction).setImageDrawable(null)
            }
        }
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): AwardModalViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.view_item_modal_award, viewGroup, false)
        return AwardModalViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: AwardModalViewHolder, position: Int) {
        viewHolder.bind(list[position], listener)
    }
}
