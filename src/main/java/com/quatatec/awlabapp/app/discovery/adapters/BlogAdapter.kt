/*
 * Supplies a RecyclerView with one view_item_blog card per Article in the list, loading the
 * article image through Glide and filling in the title and subtitle text. A tap on any card only
 * calls the optional listener's onItemClicked, which gets no article or position.
 */
package com.quatatec.awlabapp.app.discovery.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.data.models.Article
import kotlinx.android.synthetic.main.view_item_blog.view.*

class BlogAdapter(private val listener: ItemClickListener?, private val list: List<Article>, val context: Context) :
    RecyclerView.Adapter<BlogAdapter.BlogViewHolder>() {

    // Callback for card taps; it has no parameters, so every card reports the same event.
    interface ItemClickListener {
        fun onItemClicked()
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BlogViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.view_item_blog, viewGroup, false)
        return BlogViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BlogViewHolder, position: Int) {
        viewHolder.bind(list[position], listener)
    }

    inner class BlogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(article: Article, listener: ItemClickListener?) {
            // Glide ties the load to the item view's context and loads into the reused image view,
            // so a recycled holder shows the new article's image.
            GlideApp.with(itemView.context).load(article.image)
                .into(itemView.imgBackgroundArticle)

            itemView.txtTitleArticle.text = article.title

            itemView.txtSubtitleArticle.text = article.subtitle

            // With a null listener the click handler runs but does nothing.
            itemView.setOnClickListener { listener?.onItemClicked() }
        }
    }
}
