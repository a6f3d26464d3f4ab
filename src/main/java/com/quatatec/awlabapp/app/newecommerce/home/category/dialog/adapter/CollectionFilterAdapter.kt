/*
 * Displays a collection filter as a single list mixing header, value and separator rows.
 * getItemViewType turns each item's subtype into an enum ordinal, and onCreateViewHolder and
 * onBindViewHolder turn that number back into the matching layout and holder. Assigning list or
 * calling setPhrase stores the new state and redraws every row. The phrase only dims value rows
 * and never removes them. Tapping a value row flips isSelected on the item object inside the list,
 * redraws, and then hands that item to the listener.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category.dialog.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.ext.px
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.CollectionFilterHeaderItem
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.CollectionFilterItem
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.CollectionFilterSeparatorItem
import com.quatatec.awlabapp.app.newecommerce.home.category.dialog.CollectionFilterValueItem
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.android.synthetic.main.item_filter_collection_header.view.image
import kotlinx.android.synthetic.main.item_filter_collection_value.view.*
import java.util.Locale

class CollectionFilterAdapter(private val listener: CollectionFilterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The setter form the screens call
    @JvmName("assignList") fun setList(value: List<CollectionFilterItem>) { list = value }

    /**
     * Each assignment redraws the whole list with no diffing, so assigning the same list again
     * still rebinds every row.
     */
    var list: List<CollectionFilterItem> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * When the phrase is blank, including the initial empty value, every value row is drawn at
     * full opacity.
     */
    private var phrase: String = ""

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Redraws every row so each value row's alpha is recalculated against the new phrase.
     */
    fun setPhrase(phrase: String) {
        this.phrase = phrase
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var viewHolder:RecyclerView.ViewHolder
        // viewType is the ordinal returned by getItemViewType, so indexing values() recovers the
        // same constant. For example, 1 maps back to VALUE.
        when(CollectionFilterItemType.values()[viewType]) {
            CollectionFilterItemType.HEADER -> {
                viewHolder = CollectionHeaderViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_filter_collection_header, viewGroup, false))
            }
            CollectionFilterItemType.VALUE -> {
                viewHolder = CollectionValueViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_filter_collection_value, viewGroup, false))
            }
            CollectionFilterItemType.SEPARATOR -> {
                viewHolder = CollectionSeparatorViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_filter_collection_separator, viewGroup, false))
            }
        }
        return viewHolder
    }

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        val type = when(item) {
           is CollectionFilterHeaderItem -> {
               CollectionFilterItemType.HEADER
           }
           is CollectionFilterValueItem -> {
               CollectionFilterItemType.VALUE
           }
            is CollectionFilterSeparatorItem -> {
               CollectionFilterItemType.SEPARATOR
           }
        }
        // The enum ordinal is the view type RecyclerView stores. A header gives 0, a value 1 and a
        // separator 2.
        return type.ordinal
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Calls getItemViewType again, and the holder was created for that same type, so both
        // casts match the holder and item for this position.
        when(getItemViewType(position)) {
            CollectionFilterItemType.HEADER.ordinal -> {
                (viewHolder as CollectionHeaderViewHolder).bind(list[position] as CollectionFilterHeaderItem)
            }
            CollectionFilterItemType.VALUE.ordinal -> {
                (viewHolder as CollectionValueViewHolder).bind(list[position] as CollectionFilterValueItem)
            }
            CollectionFilterItemType.SEPARATOR.ordinal -> {
                // Separators have nothing to bind
            }
        }
    }

    /**
     * The order of these constants sets the integer view types that both directions rely on.
     */
    private enum class CollectionFilterItemType {
        HEADER,VALUE,SEPARATOR
    }

    inner class CollectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CollectionFilterHeaderItem) {
            // The image is center-cropped and then rounded at 15.px. The placeholder is shown
            // while the image loads and again if loading fails.
            itemView.text.text = item.title
            GlideApp
                .with(itemView)
                .load(item.imageUrl)
                .transforms(CenterCrop(), RoundedCorners(15.px))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(itemView.image)
        }
    }

    inner class CollectionValueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CollectionFilterValueItem) {
            // Dim values that don't match the search phrase
            if(phrase.isNotBlank()) {
                // Case-insensitive substring match in the default locale. With phrase "nik", the
                // title "Nike" stays at 1f and "Adidas" drops to 0.2f.
                itemView.alpha = if(item.title!!.toLowerCase(Locale.getDefault()).contains(phrase.toLowerCase(Locale.getDefault()))) 1f else 0.2f
            } else {
                itemView.alpha = 1f
            }
            itemView.text.text = item.title
            itemView.numberOfItems.text = item.itemsCount.toString()
            if(item.isSelected) {
                // From API 23 the single-argument setTextAppearance is used; older versions need
                // the overload that takes a Context.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    itemView.text.setTextAppearance(R.style.FilterDialogColorItemTextSelected)
                } else {
                    itemView.text.setTextAppearance(itemView.context,R.style.FilterDialogColorItemTextSelected)
                }
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    itemView.text.setTextAppearance(R.style.FilterDialogColorItemTextUnselected)
                } else {
                    itemView.text.setTextAppearance(itemView.context,R.style.FilterDialogColorItemTextUnselected)
                }
            }
            // The tick and the item count replace each other, so a selected row shows the tick and
            // an unselected row shows its count.
            itemView.tick.visibility = if(item.isSelected) View.VISIBLE else View.GONE
            itemView.numberOfItems.visibility = if(!item.isSelected) View.VISIBLE else View.GONE
            // The listener is set again on every bind and captures this item. It flips the flag
            // before notifying, so the callback receives the new selection state.
            itemView.setOnClickListener {
                item.isSelected = !item.isSelected
                notifyDataSetChanged()
                listener.onCollectionClicked(item)
            }
        }

    }

    /**
     * Only inflates the separator layout; binding skips it.
     */
    inner class CollectionSeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Called after the tapped value item's isSelected has already been toggled.
     */
    interface CollectionFilterListener {
        fun onCollectionClicked(item: CollectionFilterItem)
    }

}
