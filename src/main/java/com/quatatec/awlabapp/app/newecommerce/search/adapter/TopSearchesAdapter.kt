/*
 * Shows search strings as rows inflated from item_top_search_element and passes the tapped string
 * to the listener. Assigning list, either directly or through the function exposed to Java as
 * assignList, stores the new list and redraws all rows.
 */
package com.quatatec.awlabapp.app.newecommerce.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R

class TopSearchesAdapter(private val listener: TopSearchClickListener) :
    RecyclerView.Adapter<TopSearchesAdapter.ProductViewHolder>() {

    // The setter form the screens call
    @JvmName("assignList") fun setList(value: List<String>) { list = value }

    /**
     * An empty list shows no rows, and duplicate strings show as separate rows that each report
     * the same string.
     */
    var list: List<String> = ArrayList()
        get() = field
        set(value) {
            field = value

            notifyDataSetChanged()
        }


    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: String) {

            itemView.findViewById<TextView>(R.id.title).text = item


            // The listener is set again on each bind so that a recycled row reports its current
            // string.
            itemView.setOnClickListener {
                listener.onTopSearchClicked(item)
            }

        }

    }

    interface TopSearchClickListener {

        fun onTopSearchClicked(item: String)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProductViewHolder {
        val itemView: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_top_search_element, viewGroup, false)

        return ProductViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) =
        viewHolder.bind(list[position])

}
