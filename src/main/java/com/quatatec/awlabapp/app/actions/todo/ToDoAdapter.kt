package com.quatatec.awlabapp.app.actions.todo

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.SkeletonAdapter
import com.quatatec.awlabapp.app.ext.convertDpToPixels
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.app.ext.toString
import com.quatatec.awlabapp.data.models.ActionToDo

import kotlinx.android.synthetic.main.view_item_action_todo.view.*

import java.util.Date

/**
 * The context is used for dp conversion, string formatting, colours and Glide loads, so it must
 * stay valid while the adapter is bound.
 */
class ToDoAdapter(
    val context: Context,
    private val listener: ItemClickListener
) : SkeletonAdapter<ToDoAdapter.ToDoViewHolder, ActionToDo>(R.drawable.action_todo_skeleton) {

    /**
     * Called with the exact ActionToDo bound to a card when that card is tapped.
     */
    interface ItemClickListener {
        fun todoItemClicked(action: ActionToDo)
    }

    /**
     * Passing false for attachToRoot is required because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolderNoSkeleton(parent: ViewGroup, viewType: Int): ToDoViewHolder =
        ToDoViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_item_action_todo,
                parent,
                false
            )
        )

    /**
     * Declared inner so bind can read the adapter's `list` and `context`.
     */
    inner class ToDoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Only the twitter, facebook and instagram types set this flag, and it decides the final
        // colours and icon.
        private var isSocial = false

        fun bind(action: ActionToDo, listener: ItemClickListener) {
            // A recycled holder keeps the flag from its previous action, so without this reset a
            // social card's styling would carry over to the next item.
            isSocial = false

            // The last card gets a larger bottom margin
            val constrainParam = itemView.cvAction.layoutParams as ConstraintLayout.LayoutParams
            // Only the last item gets 15dp of bottom margin, and every other item gets 10dp. For
            // example, in a list of 5, position 4 gets 15dp. Both branches set the margin because
            // recycled views keep the old value.
            if (list.size - 1 == adapterPosition) {
                constrainParam.setMargins(
                    constrainParam.leftMargin,
                    constrainParam.topMargin,
                    constrainParam.rightMargin,
                    convertDpToPixels(
                        15F,
                        context
                    )
                )
            } else {
                constrainParam.setMargins(
                    constrainParam.leftMargin,
                    constrainParam.topMargin,
                    constrainParam.rightMargin,
                    convertDpToPixels(10F, context)
                )
            }
            // Assigning layoutParams back makes the view apply the changed margin.
            itemView.cvAction.layoutParams = constrainParam

            // The elevation property exists only from API 21. The badge is one unit higher so it
            // draws above the card.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.cvAction.elevation = 20F
                itemView.imgActionBadge.elevation = 21F
            }

            // Shows the start time if the action hasn't started yet, otherwise its expiry
            if (!action.startdate.isNullOrBlank() && !action.enddate.isNullOrBlank()) {
                itemView.txtActionExpiry.visibility = View.VISIBLE

                // If parsing fails, startDate becomes 0, so the action counts as already started
                // and shows the expiry text.
                val startDateDate: Date? =
                    action.startdate.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'", true)
                val startDate: Long = startDateDate?.time ?: 0L
                val now: Long = Date().time

                // The display strings are parsed again without the extra flag. Each one is null if
                // its date cannot be parsed.
                val startDateString: String? =
                    action.startdate.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'")?.toString("dd/MM/yyyy")
                val startTimeString: String? =
                    action.startdate.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'")?.toString("HH:mm")
                val endDateString: String? =
                    action.enddate.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'")?.toString("dd/MM/yyyy")
                val endTimeString: String? =
                    action.enddate.toDate("yyyy-MM-dd'T'HH:mm:ss'Z'")?.toString("HH:mm")

                // A start in the future shows the start date and time. Otherwise the end date and
                // time are shown. For example, an action starting tomorrow shows live_start.
                if (startDate > now) {
                    itemView.txtActionExpiry.text = context.getString(
                        R.string.live_start,
                        startDateString,
                        startTimeString
                    )
                } else {
                    itemView.txtActionExpiry.text = context.getString(
                        R.string.live_expiration,
                        endDateString,
                        endTimeString
                    )
                }
            } else {
                // The text is hidden when either date is null or blank, and GONE removes its space
                // from the layout.
                itemView.txtActionExpiry.visibility = View.GONE
            }

            // When badge is null, a null model is passed to Glide.
            GlideApp.with(context).load(action.badge?.image)
                .into(itemView.imgActionBadge)

            // The title may contain HTML markup, which is shown as styled text.
            itemView.txtActionTitle.text = Html.fromHtml(action.title)

            // Social types only colour the card background and set the flag, while the other
            // listed types set the type icon.
            when (action.type) {
                "instantwinlive" -> {
                    itemView.imgActionType.setImageResource(R.drawable.ic_badge_live_quiz)
                }
                "twitter" -> {
                    itemView.imgActionCardBg.setImageResource(R.color.twitter_color)
                    isSocial = true
                }
                "twitteraction" -> {
                    itemView.imgActionType.setImageResource(R.drawable.ic_badge_twitter)
                }
                "survey" -> {
                    itemView.imgActionType.setImageResource(R.drawable.ic_badge_survey)
                }
                "airblow" -> {
                    itemView.imgActionType.setImageResource(R.drawable.ic_badge_map)
                }
                "facebook" -> {
                    itemView.imgActionCardBg.setImageResource(R.color.facebook_color)
                    isSocial = true
                }
                "facebookaction" -> {
                    itemView.imgActionType.setImageResource(R.drawable.ic_badge_facebook)
                }
                "question" -> itemView.imgActionType.setImageResource(R.drawable.ic_badge_question)
                "instagramaction" -> itemView.imgActionType.setImageResource(R.drawable.ic_badge_instagram)
                "photo" -> {
                    itemView.imgActionType.setImageResource(R.drawable.ic_badge_photo)
                }
                "video" -> {
                    itemView.imgActionType.setImageResource(R.drawable.ic_badge_video)
                }
                "instagram" -> {
                    itemView.imgActionCardBg.setImageResource(R.color.instagram_color)
                    isSocial = true
                }
                "instantwin" -> {
                    itemView.imgActionType.setImageResource(R.drawable.ic_badge_instantwin)
                }
                "download" -> {
                    itemView.imgActionType.setImageResource(R.drawable.ic_badge_donwload)
                }
            }

            // Social cards get white text and the generic social icon on the brand colour. Other
            // cards get peacock blue text, and the background is reset to white so a recycled
            // brand colour does not remain.
            if (isSocial) {
                itemView.txtActionTitle.setTextColor(context.resources.getColor(R.color.white))
                itemView.imgActionType.setImageResource(R.drawable.ic_badge_social)
            } else {
                itemView.txtActionTitle.setTextColor(context.resources.getColor(R.color.peacock_blue))
                itemView.imgActionCardBg.setImageResource(R.color.white)
            }

            // The lambda captures this binding's action, and each bind replaces the previous
            // listener.
            itemView.setOnClickListener { listener.todoItemClicked(action) }
        }
    }

    /**
     * The cast holds because every holder comes from onCreateViewHolderNoSkeleton.
     */
    override fun onBindViewHolderNoSkeleton(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ToDoViewHolder).bind(list[position], listener)
    }
}
