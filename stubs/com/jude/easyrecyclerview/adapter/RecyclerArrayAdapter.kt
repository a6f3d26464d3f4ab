// Stands in for EasyRecyclerView (com.jude.easyrecyclerview.adapter): a list adapter with a "load more" footer.
package com.jude.easyrecyclerview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerArrayAdapter<T>(@Suppress("UNUSED_PARAMETER") context: Context, objects: List<T>) :
    RecyclerView.Adapter<BaseViewHolder<*>>() {

    interface OnMoreListener {
        fun onMoreShow()
        fun onMoreClick()
    }

    private val items = ArrayList(objects)
    private var moreLayout = 0
    private var moreListener: OnMoreListener? = null
    /** Set when a page comes back empty: the footer goes until the list is cleared. */
    private var noMore = false

    val count: Int
        get() = items.size

    private val showsMore: Boolean
        get() = moreListener != null && !noMore && items.isNotEmpty()

    abstract fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*>

    /** The footer at the end of the list asks [listener] for the next page each time it is shown. */
    fun setMore(@LayoutRes layout: Int, listener: OnMoreListener) {
        moreLayout = layout
        moreListener = listener
        notifyDataSetChanged()
    }

    fun addAll(collection: Collection<T>) {
        noMore = collection.isEmpty()
        items.addAll(collection)
        notifyDataSetChanged()
    }

    fun clear() {
        noMore = false
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size + if (showsMore) 1 else 0

    override fun getItemViewType(position: Int) = if (position == items.size) MORE_VIEW_TYPE else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        if (viewType == MORE_VIEW_TYPE) BaseViewHolder<Any>(LayoutInflater.from(parent.context).inflate(moreLayout, parent, false))
        else OnCreateViewHolder(parent, viewType)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        if (position < items.size) {
            (holder as BaseViewHolder<T>).setData(items[position])
            return
        }
        holder.itemView.setOnClickListener { moreListener?.onMoreClick() }
        // after the layout pass, so the listener may change the list
        holder.itemView.post { if (showsMore) moreListener?.onMoreShow() }
    }

    private companion object {
        const val MORE_VIEW_TYPE = -1
    }
}
