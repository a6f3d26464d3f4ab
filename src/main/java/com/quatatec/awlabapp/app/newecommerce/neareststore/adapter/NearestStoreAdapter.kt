/*
 * RecyclerView adapter that shows one row per Place with its label and address. Taps on a row's
 * details icon go to the listener given at construction. Replacing the list through either the
 * property or setList redraws every row.
 */
package com.quatatec.awlabapp.app.newecommerce.neareststore.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.data.models.Place
import java.util.ArrayList

class NearestStoreAdapter(private val listener: NearestStoreClickListener) : RecyclerView.Adapter<NearestStoreAdapter.ProductViewHolder>() {

    var list: List<Place> = ArrayList()
        /**
         * JvmName renames the property setter on the JVM so it does not clash with setList, which
         * has the same signature. Both paths end in notifyDataSetChanged.
         */
        @JvmName("assignList") set(value) {
            field = value

            notifyDataSetChanged()
        }

    fun setList(list: List<Place>) { this.list = list }

    override fun getItemCount() = list.size

    /**
     * The second parameter is the view type. It is ignored, so every row uses item_nearest_store.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int) =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_nearest_store, viewGroup, false).run {

                ProductViewHolder(this)
            }

    override fun onBindViewHolder(viewHolder: ProductViewHolder, position: Int) = viewHolder.bind(list[position])

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(item: Place) {

            itemView.findViewById<TextView>(R.id.name).text = item.label
            itemView.findViewById<TextView>(R.id.address).text = item.address
            // Distance is cleared on each bind so that a recycled row keeps no text from an
            // earlier place.
            itemView.findViewById<TextView>(R.id.distance).text = ""

            itemView.findViewById<ImageView>(R.id.details).setOnClickListener { listener.onShopClicked(item) }
        }
    }

    interface NearestStoreClickListener {
        fun onShopClicked(item: Place)
    }

}
