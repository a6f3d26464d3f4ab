/*
 * Draws a fixed menu of four profile sections, each with an icon, a title and a subtitle, and
 * highlights one of them as selected. The selected field holds the index of the highlighted row
 * and starts at the first section. bind first gives each row its default black look, then switches
 * it to white text, a blue background and a white icon when its position equals selected. A tap
 * passes the row position to the optional listener, moves selected to that row, and redraws every
 * row so the old highlight is cleared.
 */
package com.quatatec.awlabapp.app.home.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ProfileModalAdapter (
    val context: Context,
    private val listener: ItemClickListener? = null
) : RecyclerView.Adapter<ProfileModalAdapter.ProfileModalViewHolder>() {

    /**
     * This is public, so a caller can preselect a section before the list draws. bind compares it
     * with each row's position, so any value outside 0..3 highlights no row.
     */
    var selected = 0
    private var job: CompletableJob = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + job)


    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ProfileModalViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.view_item_modal_profile, viewGroup, false)
        return ProfileModalViewHolder(itemView)

    }

    /**
     * The count does not depend on any data. A new section needs this number raised and a matching
     * branch in both when blocks of bind.
     */
    override fun getItemCount(): Int {
        // Number of sections
        return 4
    }
    /**
     * The position is not forwarded. bind reads adapterPosition itself to choose which section to
     * draw.
     */
    override fun onBindViewHolder(viewHolder: ProfileModalViewHolder, position: Int) {
        viewHolder.bind(listener)
    }

    inner class ProfileModalViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(listener: ItemClickListener?){
            // Hidden on every bind, so a recycled row never shows leftover info text.
            itemView.findViewById<TextView>(R.id.modelProfileElementInfo).visibility = View.GONE
            // Sets the default black icon and the texts for each section. This runs before the
            // selected check, which is why a recycled row that was highlighted gets its black icon
            // back: the non-selected branch below does not reset the icon.
            when(this.adapterPosition){
                0 -> {
                    itemView.findViewById<ImageView>(R.id.imgIconItemModalProfile).setImageResource(R.drawable.ic_profile_black)
                    itemView.findViewById<TextView>(R.id.txtTitleItemModalProfile).setText("Anagrafica")
                    itemView.findViewById<TextView>(R.id.txtSubtitleItemModalProfile).setText("Le tue informazioni")
                }
                1 -> {
                    itemView.findViewById<ImageView>(R.id.imgIconItemModalProfile).setImageResource(R.drawable.ic_profile_tab_location_black)
                    itemView.findViewById<TextView>(R.id.txtTitleItemModalProfile).setText("Indirizzi")
                    itemView.findViewById<TextView>(R.id.txtSubtitleItemModalProfile).setText("Dove puoi riceverci")
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.imgIconItemModalProfile).setImageResource(R.drawable.ic_profile_orders_black)
                    itemView.findViewById<TextView>(R.id.txtTitleItemModalProfile).setText("Ordini")
                    itemView.findViewById<TextView>(R.id.txtSubtitleItemModalProfile).setText("Acquisti e resi")
                    itemView.findViewById<TextView>(R.id.modelProfileElementInfo).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.modelProfileElementInfo).text = ""
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.imgIconItemModalProfile).setImageResource(R.drawable.ic_switch_black)
                    itemView.findViewById<TextView>(R.id.txtTitleItemModalProfile).setText("Consensi")
                    itemView.findViewById<TextView>(R.id.txtSubtitleItemModalProfile).setText("Le autorizzazioni")
                }

                else -> {
                    itemView.findViewById<ImageView>(R.id.imgIconItemModalProfile).setImageResource(R.drawable.ic_archive_black)
                    itemView.findViewById<TextView>(R.id.txtTitleItemModalProfile).setText("Altro")
                    itemView.findViewById<TextView>(R.id.txtSubtitleItemModalProfile).setText("I tuoi dati")
                }
            }
            // For the selected row, the black icon set above is replaced with its white version.
            // For example, selected = 1 shows the white location icon over the blue rounded
            // background.
            if(this.adapterPosition == selected) {
                //sections -> selected  colors
                itemView.findViewById<TextView>(R.id.txtTitleItemModalProfile).setTextColor(Color.WHITE)
                itemView.findViewById<TextView>(R.id.txtSubtitleItemModalProfile).setTextColor(Color.WHITE)
                itemView.findViewById<ImageView>(R.id.imgBgItemModalProfile).setImageResource(R.drawable.button_rounded_blue)
                when(selected){
                    0 ->  itemView.findViewById<ImageView>(R.id.imgIconItemModalProfile).setImageResource(R.drawable.ic_profile_white)
                    1 ->  itemView.findViewById<ImageView>(R.id.imgIconItemModalProfile).setImageResource(R.drawable.ic_profile_tab_location_white)
                    2 ->  itemView.findViewById<ImageView>(R.id.imgIconItemModalProfile).setImageResource(R.drawable.ic_profile_orders_white)
                    3 ->  itemView.findViewById<ImageView>(R.id.imgIconItemModalProfile).setImageResource(R.drawable.ic_switch_white)
                    else ->  itemView.findViewById<ImageView>(R.id.imgIconItemModalProfile).setImageResource(R.drawable.ic_archive_white)
                }

            }else{
                //sections normal colors
                itemView.findViewById<ImageView>(R.id.imgBgItemModalProfile).setImageResource(R.drawable.button_rounded_very_light_pink)
                // Restores the pale background and black text. The icon is already black from the
                // section step.
                itemView.findViewById<TextView>(R.id.txtTitleItemModalProfile).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.txtSubtitleItemModalProfile).setTextColor(Color.BLACK)
            }

            // The listener is called before selected changes, so inside onItemClicked the selected
            // field still holds the previously highlighted index.
            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    listener?.onItemClicked(this@ProfileModalViewHolder.adapterPosition)
                    selected = this@ProfileModalViewHolder.adapterPosition
                    // A full refresh is needed because two rows change at once: the one losing the
                    // highlight and the one gaining it.
                    this@ProfileModalAdapter.notifyDataSetChanged()
                }

            })
        }
    }

    /**
     * Receives the adapter position of the tapped section, from 0 to 3.
     */
    interface ItemClickListener{
        fun onItemClicked(position: Int)
    }
}
