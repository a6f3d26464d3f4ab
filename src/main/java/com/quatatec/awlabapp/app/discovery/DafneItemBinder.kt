/*
 * Fills a discovery feed item's inflated view by matching the item's runtime type. It sets text,
 * often parsed as HTML, and loads images through GlideApp scoped to the fragment. It also sets up
 * nested horizontal RecyclerViews for blog articles and social wall posts. Several types are
 * passed back to binding methods on DiscoveryFragment, so the binder and fragment share the
 * rendering. The ids looked up for a type must exist in the view, as in the layout
 * DafneModelLayout picks for that type. Items of other types leave the view untouched.
 */
package com.quatatec.awlabapp.app.discovery

import android.content.Intent
import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.discovery.adapters.BlogAdapter
import com.quatatec.awlabapp.app.discovery.adapters.SocialWallCellAdapter
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.BannerCell
import com.quatatec.awlabapp.data.models.BlogCell
import com.quatatec.awlabapp.data.models.FanizeLarge
import com.quatatec.awlabapp.data.models.FanizeLiveQuiz
import com.quatatec.awlabapp.data.models.FanizeMedium
import com.quatatec.awlabapp.data.models.HomeBlockCountdown
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.RegisterModel
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import com.quatatec.awlabapp.data.models.SocialContest
import com.quatatec.awlabapp.data.models.SocialWallModel
import com.quatatec.awlabapp.data.models.StoreLocatorModel
import com.belvadex.dafne.Block

/**
 * Implemented as a function type so the instance can be passed where an (item, items, view,
 * position) callback is expected; items and position are not read here.
 */
internal class DafneItemBinder(private val fragment: DiscoveryFragment) :
        (Any, List<*>, View, Int) -> Unit {
    override fun invoke(item: Any, items: List<*>, view: View, position: Int) {
        when (item) {
            is FanizeMedium -> {
                view.findViewById<TextView>(R.id.txtDescriptionSocial).text = Html.fromHtml(item.title)
                // The badge is loaded only when it has an image. Otherwise the ImageView is
                // cleared.
                item.badge?.image?.let {
                    // Clearing also stops a view reused for another item from keeping the previous
                    // badge.
                    GlideApp.with(fragment)
                            .load(it)
                            .into(view.findViewById<ImageView>(R.id.imageViewSocial))
                } ?: GlideApp.with(fragment).clear(view.findViewById<ImageView>(R.id.imageViewSocial))
            }
            is FanizeLarge -> {
                view.findViewById<TextView>(R.id.txtTitleQuiz).text = Html.fromHtml(item.title)
                view.findViewById<TextView>(R.id.txtSubtitleQuiz).text = item.subtitle
                // A null description becomes an empty string because Html.fromHtml needs a
                // non-null source.
                view.findViewById<TextView>(R.id.txtDescriptionQuiz).text =
                        Html.fromHtml(item.description ?: "")

                // When the badge or its image is null, Glide gets a null model and shows the
                // placeholder drawable.
                GlideApp.with(fragment)
                        .load(item.badge?.image)
                        .placeholder(R.drawable.badge_placeholder)
                        .into(view.findViewById<ImageView>(R.id.imgBadgeQuiz))
            }
            is StoreLocatorModel -> {
                // A missing label falls back to a fixed text.
                view.findViewById<TextView>(R.id.txtNameStore).text = item.data?.label
                        ?: "Example Store"
                // The distance is computed only when store data exists; otherwise txtDistance
                // stays null and the example distance string is shown.
                val txtDistance = item.data?.let { fragment.getDistance(it) }
                if (txtDistance != null) {
                    view.findViewById<TextView>(R.id.txtDistanceStore).text =
                            Html.fromHtml(fragment.getString(R.string.distance_html, txtDistance))
                } else {
                    view.findViewById<TextView>(R.id.txtDistanceStore).text =
                            Html.fromHtml(fragment.resources.getString(R.string.distance_example))
                }
                // A null address leaves the field empty.
                view.findViewById<TextView>(R.id.txtAddressStore).text = item.data?.address
            }
            is BannerCell -> {
                // Without a context nothing is loaded, so the banner keeps its current image.
                fragment.context?.let { context ->
                    GlideApp.with(fragment)
                            .load(item.image)
                            .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_banner_placeholder))
                            .into(view.findViewById<ImageView>(R.id.imgBackgroundBanner))
                }
            }
            is BlogCell -> {
                // The whole blog block is skipped while the fragment has no context.
                if (fragment.context != null) {
                    // Null or empty title and call-to-action fall back to string resources.
                    view.findViewById<TextView>(R.id.txtTitleBlog).text =
                            if (item.title.isNullOrEmpty()) fragment.getString(R.string.home_discovery_blog_title) else item.title
                    view.findViewById<TextView>(R.id.txtCategoryBlog).text =
                            if (item.cta.isNullOrEmpty()) fragment.getString(R.string.home_discovery_blog_read_all) else item.cta
                    view.findViewById<RecyclerView>(R.id.rvArticlesBlog).apply {
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        adapter = BlogAdapter(null, item.articles, context)
                        // attachToRecyclerView throws if an OnFlingListener is already set, so a
                        // rebind would fail on the snap helper from the previous bind without this
                        // reset.
                        onFlingListener = null
                        // Each fling snaps to a single article.
                        PagerSnapHelper().attachToRecyclerView(view.findViewById<RecyclerView>(R.id.rvArticlesBlog))
                    }
                }
            }
            is SocialWallModel -> {
                if (fragment.context != null) {
                    view.findViewById<RecyclerView>(R.id.rvPostsSocialWall).apply {
                        // With horizontal orientation, span count 2 means two rows.
                        layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false).apply {
                            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                // The adapter and layoutManager here are the RecyclerView's, read
                                // when the lookup runs; items of view type 1 take both rows of a
                                // column, every other item takes one cell.
                                override fun getSpanSize(position: Int): Int = when (adapter?.getItemViewType(position)) {
                                    1 -> (layoutManager as GridLayoutManager).spanCount
                                    else -> 1
                                }
                            }
                        }
                        // Each post callback receives a string that is opened as a URI with
                        // ACTION_VIEW.
                        adapter = SocialWallCellAdapter(
                                item.data,
                                { post ->
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(post)
                                    fragment.startActivity(intent)
                                }
                        )
                    }
                    view.findViewById<TextView>(R.id.txtShowAllSocialWall).apply {
                        // Requires the fragment to be hosted by MainActivity, whose outer
                        // navigation host opens the social wall.
                        setOnClickListener {
                            (fragment.activity as MainActivity).outerNavHost.navigate(R.id.action_home_to_socialWall)
                        }
                    }
                }
            }
            is RegisterModel -> {
                // Register texts come only from resources; no field of the model is read.
                view.findViewById<TextView>(R.id.txtTitleRegisterModel).text = Html.fromHtml(fragment.getString(R.string.home_register_title))
                view.findViewById<TextView>(R.id.txtDescriptionRegisterModel).text = fragment.getString(R.string.home_register_description)
            }
            is FanizeLiveQuiz -> {
                fragment.fanizeLiveQuizBinding(view, item)
            }
            is SocialContest -> {
                fragment.socialContestBinding(view, item)
            }
            is Block -> {
                // Block reuses the banner image view, but without a placeholder or context check.
                GlideApp.with(fragment)
                        .load(item.image)
                        .into(view.findViewById<ImageView>(R.id.imgBackgroundBanner))
            }
            is HuntContest -> {
                fragment.huntContestBinding(view, item)
            }
            is AirBlow -> {
                // AirBlow and SneakerHuntChristmas share one layout but are bound by different
                // fragment methods.
                fragment.nikeHuntBinding(view, item)
            }
            is SneakerHuntChristmas -> {
                fragment.newHuntBinding(view, item)
            }
            is HomeBlockCountdown -> {
                fragment.blockCountdownBinding(view, item)
            }
        }
    }
}
