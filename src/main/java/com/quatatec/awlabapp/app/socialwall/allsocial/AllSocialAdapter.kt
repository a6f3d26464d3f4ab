/*
 * Shows social wall posts as clickable cards in a RecyclerView and mixes in skeleton rows through
 * the SkeletonAdapter base. skeletonType decides which skeleton drawable is used.
 * onCreateViewHolder sends view type 999 to a SkeletonViewHolder and every other view type to the
 * normal card holder. Binding a card sets its text and provider-specific icon, colour and
 * placeholder, then loads the image with Glide. It also reports a tap to ItemClickListener with
 * the post's url.
 */
package com.quatatec.awlabapp.app.socialwall.allsocial

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.SkeletonAdapter
import com.quatatec.awlabapp.app.ext.toString
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.belvadex.atlas.socialwall.SocialWall
import kotlin.random.Random

class AllSocialAdapter(
    val context: Context,
    private val listener: ItemClickListener
) :
    SkeletonAdapter<AllSocialAdapter.AllSocialViewHolder, SocialWall>(R.drawable.ic_social_wall_ig_section_skeleton) {

    /**
     * The setter keeps skeletonRes in step with the type. ALL starts on the Instagram skeleton
     * until onCreateViewHolder picks one at random.
     */
    var skeletonType = SocialTypes.INSTAGRAM
        set(value) {
            field = value
            skeletonRes =
                when (value) {
                    SocialTypes.INSTAGRAM, SocialTypes.ALL -> R.drawable.ic_social_wall_ig_section_skeleton
                    SocialTypes.YOUTUBE -> R.drawable.ic_social_wall_yt_section_skeleton
                }
        }

    override fun onCreateViewHolderNoSkeleton(
        parent: ViewGroup,
        viewType: Int
    ): AllSocialViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_social_wall, parent, false)

        return AllSocialViewHolder(
            view
        )
    }

    /**
     * The cast holds because onCreateViewHolderNoSkeleton only ever creates AllSocialViewHolder
     * instances.
     */
    override fun onBindViewHolderNoSkeleton(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AllSocialViewHolder).bind(list[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 999 is the skeleton view type
        return if (viewType == 999) {
            // For ALL, each new skeleton holder picks its drawable at random. Random.nextInt(0, 2)
            // returns 0 or 1, so 1 gives Instagram and 0 gives YouTube. The pick is written back
            // into skeletonRes and stays there until the next pick or the next skeletonType
            // assignment.
            if (skeletonType == SocialTypes.ALL) {
                skeletonRes = (if (Random.nextInt(0, 2) > 0) R.drawable.ic_social_wall_ig_section_skeleton else R.drawable.ic_social_wall_yt_section_skeleton)
            }
            SkeletonViewHolder(
                LayoutInflater.from(parent.context).inflate(skeletonLayoutRes, parent, false),
                skeletonRes
            )
        } else {
            onCreateViewHolderNoSkeleton(parent, viewType)
        }
    }

    inner class AllSocialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(socialWall: SocialWall, listener: ItemClickListener) {
            // Card elevation is set only on Lollipop (API 21) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.findViewById<CardView>(R.id.cvSocialWallItem).elevation = 20F
            }

            // A null body is shown as empty text instead of failing.
            itemView.findViewById<TextView>(R.id.txtSocialWallItem).text =
                Html.fromHtml(socialWall.body ?: "")

            // The match is exact and case-sensitive. Any provider other than "instagram",
            // including null, gets the YouTube icon, colour and placeholder.
            val errorDrawable =
                if (socialWall.provider == "instagram") {
                    itemView.findViewById<ImageView>(R.id.imgSocialWallItemIcon)
                        .setImageResource(R.drawable.ic_instagram_circle_gradient)
                    itemView.findViewById<TextView>(R.id.txtSocialWallItemTag)
                        .setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.purply)
                        )

                    R.drawable.ic_social_wall_ig_placeholder
                } else {
                    itemView.findViewById<ImageView>(R.id.imgSocialWallItemIcon)
                        .setImageResource(R.drawable.ic_youtube_circle)
                    itemView.findViewById<TextView>(R.id.txtSocialWallItemTag)
                        .setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.red_two)
                        )

                    R.drawable.ic_social_wall_yt_placeholder
                }

            // Both callbacks return false, so Glide still sets the image or placeholder itself.
            // The YouTube overlay is hidden until an image loads.
            itemView.findViewById<ImageView>(R.id.imgYoutubeOverlay).visibility = View.GONE
            // A recycled holder starts a new load for its image view, and the placeholder matches
            // the provider chosen above.
            GlideApp.with(context).load(socialWall.image).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The overlay appears only after an image has loaded successfully, so a failed
                    // load leaves it hidden.
                    showYoutubeOverlay(socialWall)
                    return false
                }

            }).placeholder(
                ContextCompat.getDrawable(
                    context,
                    errorDrawable
                )
            )
                .into(itemView.findViewById<ImageView>(R.id.imgSocialWallItem))
            // The tag view shows the author, in the colour set for the provider above.
            itemView.findViewById<TextView>(R.id.txtSocialWallItemTag)
                .text = socialWall.author ?: ""
            itemView.findViewById<TextView>(R.id.txtSocialWallItemTime)
                .text = socialWall.postDate.toString("dd-MM-yyyy HH:mm")

            // Each bind replaces the click listener, so a recycled card always reports its current
            // post's url.
            itemView.setOnClickListener { listener.allSocialItemClicked(socialWall.url) }
        }

        /**
         * Only the exact provider "youtube" shows the overlay; every other value hides it.
         */
        fun showYoutubeOverlay(socialWall: SocialWall) {
            itemView.findViewById<ImageView>(R.id.imgYoutubeOverlay)
                .visibility = if (socialWall.provider == "youtube") View.VISIBLE else View.GONE
        }
    }

    interface ItemClickListener {
        fun allSocialItemClicked(url: String)
    }

    /**
     * ALL stands for the mixed feed, which gets random skeletons in onCreateViewHolder.
     */
    enum class SocialTypes {
        ALL, INSTAGRAM, YOUTUBE
    }
}
