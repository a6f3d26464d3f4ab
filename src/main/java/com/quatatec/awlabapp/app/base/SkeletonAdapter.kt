/*
 * Builds a RecyclerView adapter base that can switch between placeholder skeleton rows and real
 * data rows. While the skeleton flag is on, the item count comes from the requested count and
 * every position reports SKELETON_VIEW_TYPE. Those rows get a SkeletonViewHolder that shows the
 * skeletonRes drawable. Otherwise, creating and binding go to the subclass's NoSkeleton hooks.
 */
package com.quatatec.awlabapp.app.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R

abstract class SkeletonAdapter<VH : RecyclerView.ViewHolder, T>
/**
 * skeletonLayoutRes must contain an ImageView with id imgSkeleton, because SkeletonViewHolder.bind
 * looks it up to set skeletonRes.
 */
constructor(var skeletonRes: Int, val skeletonLayoutRes: Int = R.layout.view_item_skeleton)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    private var showSkeleton = false
    private var elementsCount = 0
    
    var list = ArrayList<T>()
        /**
         * The JvmName keeps this generated setter from clashing with setList on the JVM, and
         * assigning a list redraws the whole list.
         */
        @JvmName("replaceList") set(value) {
            field = value
            notifyDataSetChanged()
        }
    
    /**
     * This goes through the property setter, so it also calls notifyDataSetChanged.
     */
    fun setList(list: ArrayList<T>) {
        this.list = list
    }

    override fun getItemCount(): Int {
        // For example, after showSkeleton(true, 5) this returns 5 even if the list still holds
        // items.
        return if (showSkeleton) elementsCount else list.size
    }
    
    abstract fun onBindViewHolderNoSkeleton(holder: RecyclerView.ViewHolder, position: Int)
    
    abstract fun onCreateViewHolderNoSkeleton(parent: ViewGroup, viewType: Int): VH
    
    /**
     * The list is cleared whether the skeleton is turned on or off, so after hiding it the adapter
     * is empty until a new list is assigned.
     */
    fun showSkeleton(show: Boolean, count: Int) {
        showSkeleton = show
        elementsCount = count
        list.clear()
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 999 is reserved, so getItemViewTypeNoSkeleton must not return it or real rows
        // would be inflated as skeletons.
        return if (viewType == SKELETON_VIEW_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(skeletonLayoutRes, parent, false)
            SkeletonViewHolder(view,skeletonRes)
        } else onCreateViewHolderNoSkeleton(parent, viewType)
    }
    
    class SkeletonViewHolder(itemView: View, val drawable: Int) : RecyclerView.ViewHolder(itemView){
        
        fun bind() {
            itemView.findViewById<ImageView>(R.id.imgSkeleton).setImageResource(drawable)
        }
    }
    
    /**
     * By default every real row has type 0; override this for several layouts.
     */
    open fun getItemViewTypeNoSkeleton(position: Int) = 0
    
    override fun getItemViewType(position: Int): Int {
        return if (showSkeleton) SKELETON_VIEW_TYPE else getItemViewTypeNoSkeleton(position)
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch goes by the holder's class, not by the flag.
        if (holder is SkeletonViewHolder)
            holder.bind()
        else onBindViewHolderNoSkeleton(holder, position)
    }
    
    companion object{
        const val SKELETON_VIEW_TYPE = 999
    }
}
