/*
 * Shows scored social wall posts as cards in a RecyclerView, with skeleton rows coming from the
 * SkeletonAdapter base. onCreateViewHolder gives view type 999 a skeleton holder and any other
 * type an inflated card. onBindViewHolderNoSkeleton hands the post at that position to bind. bind
 * shows the score, loads the image and sends text and image taps to the ItemClickListener.
 */
package com.quatatec.awlabapp.app.socialwall

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.SkeletonAdapter
import com.quatatec.awlabapp.data.models.SocialWallAdidas

class SocialDancingAdapter(
    /**
     * Application context
     */
    private val context: Context,
    /**
     * Listener notified of item clicks
     */
    private val listener: ItemClickListener,
) : SkeletonAdapter<SocialDancingAdapter.AllSocialViewHolder, SocialWallAdidas>(
    R.drawable
        .ic_social_wall_ig_section_skeleton) {

    /**
     * Item clicked listener to handle user clicks
     */
    interface ItemClickListener {
        /**
         * Method to handle a item selection.
         */
        fun allSocialItemClicked(url: String, isvideo: Boolean = false)

        /**
         * Method to handle a on tap like button
         */
        fun onTapLike(id: String)
    }

    /**
     * The card is inflated with parent so its layout params apply, but it is not attached, because
     * RecyclerView attaches it itself.
     */
    override fun onCreateViewHolderNoSkeleton(parent: ViewGroup, viewType: Int): AllSocialViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_social_wall_dancing, parent, false)
        return AllSocialViewHolder(view)
    }

    /**
     * Assumes non-skeleton positions hold this holder type. Anything else throws
     * ClassCastException.
     */
    override fun onBindViewHolderNoSkeleton(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AllSocialViewHolder).bind(list[position], listener)
    }

    /**
     * View holder for a social wall post
     */
    inner class AllSocialViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(socialWall: SocialWallAdidas, listener: ItemClickListener) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Elevation is set only on API 21 and up, where the setter exists.
                itemView.findViewById<CardView>(R.id.cvSocialWallItem).elevation = 20F
            }
            // A null points value shows as 0, as in "Punteggio 0 "; points = 12 gives "Punteggio
            // 12 ", keeping the trailing space.
            itemView.findViewById<AppCompatTextView>(R.id.tvLikeNumber).text = "Punteggio ${socialWall.points?:0} "

            GlideApp.with(context).load(socialWall.socialPost?.image)
                .into(itemView.findViewById<ImageView>(R.id.imgSocialWallItem))
            // Text and image taps send the same data: the video URL, or an empty string when the
            // post or URL is absent, plus the video flag as stored.
            itemView.findViewById<TextView>(R.id.txtSocialWallItem)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener.allSocialItemClicked(socialWall.socialPost?.video ?: "", socialWall.video)
                }
            })
            itemView.findViewById<ImageView>(R.id.imgSocialWallItem)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener.allSocialItemClicked(socialWall.socialPost?.video ?: "", socialWall.video)
                }
            })
        }
    }

    var skeletonType: Int = R.drawable.ic_social_wall_ig_section_skeleton
    /**
     * View type 999 builds a skeleton holder from the base class's skeletonLayoutRes and
     * skeletonRes; every other type gets a dancing card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 999) {
            SkeletonViewHolder(
                LayoutInflater.from(parent.context).inflate(skeletonLayoutRes,
                    parent,
                    false), skeletonRes)
        } else {
            onCreateViewHolderNoSkeleton(parent, viewType)
        }
}
