/*
 * Shows a list of Place stores in a RecyclerView, where each row gives the label, the address,
 * today's opening hours and, once the user's location is known, the distance to the store.
 * onBindViewHolder hands each Place to LocatorViewHolder.bind, which reads the adapter's
 * userPosition and context to work out and format the distance. A tap on a row reports that row's
 * Place to the ItemClickListener.
 */
package com.quatatec.awlabapp.app.storelocator

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.data.models.Place
import java.util.Calendar

class StoreLocatorAdapter(
    private var list: ArrayList<Place>,
    private val listener: ItemClickListener,
    val context: Context?
) : RecyclerView.Adapter<StoreLocatorAdapter.LocatorViewHolder>() {

    /**
     * This stays null until setUserPosition is called. While it is null, bind skips the distance
     * step completely.
     */
    private var userPosition: Location? = null

    /**
     * notifyDataSetChanged rebinds every row, so each visible store picks up its distance from the
     * new position.
     */
    fun setUserPosition(location: Location) {
        userPosition = location
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The second parameter is the view type, not a row position. It is ignored because every row
     * uses the same layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): LocatorViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.view_item_locator, viewGroup, false)
        return LocatorViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: LocatorViewHolder, position: Int) {
        val item = list[position]
        viewHolder.bind(item, listener)
    }

    inner class LocatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(place: Place, listener: ItemClickListener) {
            // The click listener is set again on every bind, because a recycled holder may now
            // show a different Place.
            itemView.setOnClickListener { listener.onStoreClicked(place) }

            //Set title
            itemView.findViewById<TextView>(R.id.itemLocatorTitle).text = place.label

            //Set address
            itemView.findViewById<TextView>(R.id.itemLocatorAddress).text = place.address

            //Set hours for today
            setTodayHours(place)

            //If we have user coordinates we calculate and set distance with that place
            if (userPosition != null) {
                // The coordinates are read longitude first, so index 1 is latitude and index 0 is
                // longitude.
                val destinationLocation = Location("").apply {
                    latitude = place.position.coordinates[1]
                    longitude = place.position.coordinates[0]
                }
                // distanceTo returns metres as a Float, so dividing by 1000 gives kilometres, for
                // example 3456 m becomes 3.456.
                val distInKilometers = (userPosition!!.distanceTo(destinationLocation) / 1000)
                val stringFrom = distInKilometers.toString()
                // When there is no context the unit falls back to the literal "km" instead of the
                // string resource.
                val km = if (context != null) {
                    context.resources.getString(R.string.km)
                } else {
                    "km"
                }
                // Cuts the string rather than rounding it: 127.4 becomes "127", 12.345 becomes
                // "12.3" and 3.456 becomes "3.4".
                itemView.findViewById<TextView>(R.id.itemLocatorDistance).text =
                    if (distInKilometers >= 100)
                        "${distInKilometers.toInt()}$km"
                    else if (distInKilometers >= 10)
                        "${stringFrom.substring(0..3)}$km"
                    else
                        "${stringFrom.substring(0..2)}$km"
            }
        }

        /**
         * The weekday comes from the device clock at bind time. A missing value for that day shows
         * as empty text.
         */
        private fun setTodayHours(place: Place) {
            itemView.findViewById<TextView>(R.id.itemLocatorHours).text =
                when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                    Calendar.MONDAY -> place.mondayHours ?: ""
                    Calendar.TUESDAY -> place.tuesdayHours ?: ""
                    Calendar.WEDNESDAY -> place.wednesdayHours ?: ""
                    Calendar.THURSDAY -> place.thursdayHours ?: ""
                    Calendar.FRIDAY -> place.fridayHours ?: ""
                    Calendar.SATURDAY -> place.saturdayHours ?: ""
                    Calendar.SUNDAY -> place.sundayHours ?: ""
                    else -> ""
                }
        }
    }

    /**
     * This swaps the list that getItemCount and onBindViewHolder read from. Rows are drawn from
     * the new list the next time the RecyclerView binds them.
     */
    fun setPlacesList(list: ArrayList<Place>) {
        this.list = list
    }

    interface ItemClickListener {
        fun onStoreClicked(place: Place)
    }
}
