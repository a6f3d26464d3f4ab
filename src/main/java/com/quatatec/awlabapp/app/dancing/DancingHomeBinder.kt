/*
 * Fills one Dancing home item view from its model, choosing what to bind by the model's runtime
 * type. Simple models have their fields written directly into views looked up by id. Blog and
 * social wall models also set up a nested RecyclerView with its own layout manager and adapter.
 * Live quiz, contests, hunts and countdown blocks are handed to methods of the owning fragment.
 * The view passed in must come from the layout that DancingHomeLayoutResolver picks for the same
 * model, because each branch looks up ids from that layout.
 */
package com.quatatec.awlabapp.app.dancing

import android.content.Intent
import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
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
import com.quatatec.awlabapp.data.models.SocialContest
import com.quatatec.awlabapp.data.models.SocialWallModel
import com.quatatec.awlabapp.data.models.StoreLocatorModel
import com.belvadex.dafne.Block

/**
 * Used as a plain function value, so it can be passed wherever a bind callback taking model, item
 * list, view and position is expected; the held fragment supplies Glide requests, strings, context
 * and navigation.
 */
internal class DancingHomeBinder(
    private val fragment: DancingHomeFragment
) : (Any, List<*>?, View, Int) -> Unit {
    /**
     * A model type with no branch here leaves the view exactly as it was.
     */
    override fun invoke(model: Any, items: List<*>?, view: View, position: Int) {
        when (model) {
            is FanizeMedium -> {
                view.findViewById<TextView>(R.id.txtDescriptionSocial).text =
                    Html.fromHtml(model.title)
                // When the badge or its image is null, the Glide request for this image view is
                // cleared instead, so an image loaded into it earlier does not stay visible.
                model.badge?.image?.let { imageUrl ->
                    GlideApp.with(fragment).load(imageUrl)
                        .into(view.findViewById<ImageView>(R.id.imageViewSocial))
                } ?: GlideApp.with(fragment).clear(view.findViewById<ImageView>(R.id.imageViewSocial))
            }

            is FanizeLarge -> {
                view.findViewById<TextView>(R.id.txtTitleQuiz).text =
                    Html.fromHtml(model.title)
                view.findViewById<TextView>(R.id.txtSubtitleQuiz).text =
                    model.subtitle
                view.findViewById<TextView>(R.id.txtDescriptionQuiz).text =
                    Html.fromHtml(model.description ?: "")
                // A null badge image is still passed to Glide rather than skipped; the badge
                // placeholder covers the view while nothing has loaded.
                GlideApp.with(fragment)
                    .load(model.badge?.image)
                    .placeholder(R.drawable.badge_placeholder)
                    .into(view.findViewById<ImageView>(R.id.imgBadgeQuiz))
            }

            is StoreLocatorModel -> {
                view.findViewById<TextView>(R.id.txtNameStore).text =
                    model.data?.label ?: "Example Store"
                // The distance_html text is used only when data is present and getDistance returns
                // non-null; if either is null, the distance_example text is shown instead.
                model.data?.let(fragment::getDistance)?.let { distance ->
                    view.findViewById<TextView>(R.id.txtDistanceStore).text =
                        Html.fromHtml(fragment.getString(R.string.distance_html, distance))
                } ?: run {
                    view.findViewById<TextView>(R.id.txtDistanceStore).text =
                        Html.fromHtml(fragment.resources.getString(R.string.distance_example))
                }
                view.findViewById<TextView>(R.id.txtAddressStore).text =
                    model.data?.address
            }

            is BannerCell -> {
                // The placeholder drawable needs a Context, so if the fragment has none, no image
                // load is started and the view is left untouched.
                fragment.context?.let { context ->
                    GlideApp.with(fragment)
                        .load(model.image)
                        .placeholder(
                            ContextCompat.getDrawable(context, R.drawable.ic_banner_placeholder)
                        )
                        .into(view.findViewById<ImageView>(R.id.imgBackgroundBanner))
                }
            }

            is BlogCell -> {
                // Returns from invoke without binding anything when the fragment has no context,
                // since the getString calls below need it.
                fragment.context ?: return
                // Null and empty titles both fall back to the default blog title string; the cta
                // below follows the same rule with the read-all string.
                view.findViewById<TextView>(R.id.txtTitleBlog).text =
                    if (model.title.isNullOrEmpty()) {
                        fragment.getString(R.string.home_discovery_blog_title)
                    } else {
                        model.title
                    }
                view.findViewById<TextView>(R.id.txtCategoryBlog).text =
                    if (model.cta.isNullOrEmpty()) {
                        fragment.getString(R.string.home_discovery_blog_read_all)
                    } else {
                        model.cta
                    }

                val recyclerView = view.findViewById<RecyclerView>(R.id.rvArticlesBlog)
                recyclerView.layoutManager =
                    LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
                recyclerView.adapter =
                    BlogAdapter(null, model.articles, recyclerView.context)
                // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has an
                // OnFlingListener, which it will if this view was bound before, so the old
                // listener is cleared first.
                recyclerView.onFlingListener = null
                // Makes a fling settle on a single article instead of scrolling freely.
                PagerSnapHelper().attachToRecyclerView(
                    view.findViewById<RecyclerView>(R.id.rvArticlesBlog)
                )
            }

            is SocialWallModel -> {
                // Same context check as the blog branch, needed for the getString call further
                // down.
                fragment.context ?: return
                val recyclerView = view.findViewById<RecyclerView>(R.id.rvPostsSocialWall)
                val manager = GridLayoutManager(
                    recyclerView.context,
                    STACK_GRID_SPAN_COUNT,
                    GridLayoutManager.HORIZONTAL,
                    false
                )
                // In this horizontal grid the spans are rows. An item whose view type equals
                // HOME_STACK_ITEM_VIEW_TYPE spans both rows and fills a column by itself. Any
                // other item takes one row, so two of them stack in one column. With no adapter
                // set, the type is null and the span is 1.
                manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(index: Int): Int {
                        val itemViewType = recyclerView.adapter?.getItemViewType(index)
                        val span = if (itemViewType == HOME_STACK_ITEM_VIEW_TYPE) {
                            (recyclerView.layoutManager as GridLayoutManager).spanCount
                        } else {
                            1
                        }
                        return span
                    }
                }
                recyclerView.layoutManager = manager
                // A cell click hands back a string, which is parsed as a URI and opened with an
                // ACTION_VIEW intent.
                recyclerView.adapter = SocialWallCellAdapter(model.data) { content ->
                    fragment.startActivity(
                        Intent(Intent.ACTION_VIEW).apply {
                            this.data = Uri.parse(content)
                        }
                    )
                }
                view.findViewById<TextView>(R.id.txtTitleSocialWall).text = "Social Wall"
                view.findViewById<TextView>(R.id.txtShowAllSocialWall).text =
                    fragment.getString(R.string.accademy_social_wall_cta)
                // Tapping the show-all text navigates with the global action
                // action_global_dancingSocialWall.
                view.findViewById<TextView>(R.id.txtShowAllSocialWall).setOnClickListener {
                    fragment.findNavController().navigate(
                        R.id.action_global_dancingSocialWall
                    )
                }
            }

            is RegisterModel -> {
                // The title string is parsed as HTML, while the description is set as plain text.
                view.findViewById<TextView>(R.id.txtTitleRegisterModel).text =
                    Html.fromHtml(fragment.getString(R.string.home_register_title))
                view.findViewById<TextView>(R.id.txtDescriptionRegisterModel).text =
                    fragment.getString(R.string.home_register_description)
            }

            is FanizeLiveQuiz -> fragment.fanizeLiveQuizBinding(view, model)
            is SocialContest -> fragment.socialContestBinding(view, model)
            is Block -> {
                // Block reuses the banner layout's image view; dontAnimate turns off Glide's
                // transition when the image appears.
                GlideApp.with(fragment)
                    .load(model.image)
                    .dontAnimate()
                    .into(view.findViewById<ImageView>(R.id.imgBackgroundBanner))
            }

            is HuntContest -> fragment.huntContestBinding(view, model)
            is AirBlow -> fragment.nikeHuntBinding(view, model)
            is HomeBlockCountdown -> fragment.blockCountdownBinding(view, model)
        }
    }

    private companion object {
        /**
         * Number of rows in the social wall grid, because the grid scrolls horizontally.
         */
        const val STACK_GRID_SPAN_COUNT = 2
        /**
         * Compared with the item view type reported by the social wall adapter to decide which
         * cells span every row.
         */
        const val HOME_STACK_ITEM_VIEW_TYPE = 1
    }
}
