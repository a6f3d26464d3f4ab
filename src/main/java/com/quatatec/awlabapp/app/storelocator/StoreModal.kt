/*
 * Shows one store in a bottom sheet, built entirely in onViewCreated from the fragment arguments.
 * The close button is wired before the Place is read, so the sheet can still be dismissed when
 * that argument is missing or of another type; in that case the views stay as inflated. The
 * distance row and the phone row each hide themselves when their data is absent.
 */
package com.quatatec.awlabapp.app.storelocator

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.app.ext.inKm
import com.quatatec.awlabapp.data.models.Place

/**
 * One store's details: address, opening hours, phone and distance from the user. Arguments: the
 * Place (Serializable) under KEY_PLACE and, when known, the user's Location under KEY_USER_LOCATION.
 */
class StoreModal : RoundedBottomSheetDialogFragment() {

    companion object {
        const val KEY_PLACE = "PLACE_KEY"
        const val KEY_USER_LOCATION = "USER_POSITION_KEY"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.modal_store, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.close).setOnClickListener { dismiss() }
        val place = arguments?.getSerializable(KEY_PLACE) as? Place ?: return

        view.findViewById<TextView>(R.id.txtStoreName).text = place.label
        view.findViewById<TextView>(R.id.txtStoreAddress).text = place.address
        // Seven entries from Monday to Sunday, paired by zip with store_week_days. zip stops at
        // the shorter list, so later days are dropped if the array has fewer names. A null entry
        // shows as "-".
        val hours = listOf(place.mondayHours, place.tuesdayHours, place.wednesdayHours, place.thursdayHours,
            place.fridayHours, place.saturdayHours, place.sundayHours)
        view.findViewById<TextView>(R.id.txtStoreHours).text = resources.getStringArray(R.array.store_week_days)
            .zip(hours) { day, time -> "$day ${time ?: "-"}" }.joinToString("\n")

        // Without the user's position (location not allowed yet) the distance is left out
        val userLocation = arguments?.getParcelable<Location>(KEY_USER_LOCATION)
        view.findViewById<TextView>(R.id.txtStoreDistance).apply {
            visibility = if (userLocation == null) View.GONE else View.VISIBLE
            userLocation?.let {
                val storeLocation = Location("").apply {
                    // The coordinates are stored longitude first: index 1 is the latitude and
                    // index 0 the longitude.
                    latitude = place.position.coordinates[1]
                    longitude = place.position.coordinates[0]
                }
                // distanceTo returns metres as a Float, and toInt truncates it (1234.7 becomes
                // 1234) before inKm turns it into the text shown.
                text = getString(R.string.store_distance, it.distanceTo(storeLocation).toInt().inKm(context))
            }
        }

        view.findViewById<TextView>(R.id.txtStorePhone).apply {
            // A null or blank phone hides the row, but the text and the click listener are still
            // set.
            visibility = if (place.phone.isNullOrBlank()) View.GONE else View.VISIBLE
            text = place.phone
            // ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
            setOnClickListener { startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", place.phone, null))) }
        }
    }
}
