// Stands in for EasyRecyclerView (com.jude.easyrecyclerview.adapter): a view holder that binds one item.
package com.jude.easyrecyclerview.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder<M>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun setData(data: M) {
    }
}
