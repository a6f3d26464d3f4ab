/*
 * Lays out social posts in a RecyclerView using two cell layouts, a large single image or a small
 * one, chosen only by position. getItemViewType picks the layout, and onCreateViewHolder inflates
 * the matching holder. onBindViewHolder works out the same type again and casts the holder. Each
 * holder loads the post image with a placeholder, and a tap on the image passes the post's url to
 * the listener.
 */
package com.quatatec.awlabapp.app.discovery.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.data.models.SocialPost
import kotlinx.android.synthetic.main.view_item_social_wall_double.view.*
import kotlinx.android.synthetic.main.view_item_social_wall_single.view.*

class SocialWallCellAdapter(
    private val list: List<SocialPost>,
    private val listener: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View-type codes returned by getItemViewType and checked in onCreateViewHolder and
    // onBindViewHolder.
    companion object {
        const val SINGLE = 1
        const val DOUBLE = 2
    }

    override fun getItemCount(): Int = list.size

    // Every third post is shown as a single large cell
    override fun getItemViewType(position: Int): Int {
        // Example: positions 0, 3 and 6 give SINGLE, and positions 1, 2, 4 and 5 give DOUBLE. An
        // empty list never reaches this method.
        if (position % 3 == 0) {
            return SINGLE
        } else {
            return DOUBLE
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than SINGLE falls through to the double layout.
        if (viewType == SINGLE) {
            val view =
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.view_item_social_wall_single, viewGroup, false)
            return SingleViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.view_item_social_wall_double, viewGroup, false)
            return DoubleViewHolder(view)
        }


    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast only works because onCreateViewHolder built the holder from the same
        // position-based type. Changing one rule without the other would throw a
        // ClassCastException.
        if (getItemViewType(position) == SINGLE) {
            (viewHolder as SingleViewHolder).bind(list[position], listener)
        } else {
            (viewHolder as DoubleViewHolder).bind(list[position], listener)
        }
    }

    inner class SingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(post: SocialPost, listener: (String) -> Unit) {
            // The placeholder drawable shows while the image loads. centerCrop fills the big image
            // view and trims the overflow.
            GlideApp.with(itemView.context)
                .load(post.image)
                .placeholder(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_social_wall_ig_placeholder
                    )
                )
                .centerCrop()
                .into(itemView.imgPostBig)

            // Only the image view is clickable, not the whole item. The listener gets the post's
            // url string.
            itemView.imgPostBig.setOnClickListener { listener(post.url) }
        }
    }

    inner class DoubleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(post: SocialPost, listener: (String) -> Unit) {
            GlideApp.with(itemView.context)
                .load(post.image)
                .placeholder(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_social_wall_ig_placeholder
                    )
                )
                .centerCrop()
                .into(itemView.imgPostSmall)

            // The same url callback is used as in the single cell, attached to the small image
            // view.
            itemView.imgPostSmall.setOnClickListener { listener(post.url) }
        }
    }
}
