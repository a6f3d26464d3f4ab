/*
 * Bottom-sheet dialog that shows one store's details from a Place and the user's Location, both
 * read from its arguments bundle under the two companion keys. onViewCreated wires the close
 * button and, when arguments exist, passes both values to setUpView. setUpView fills in the title,
 * address, timetable rows, special openings columns, call action and distance. A caller must store
 * a serializable Place and a parcelable Location under those keys before showing the dialog, or
 * the casts fail.
 */
package com.quatatec.awlabapp.app.newecommerce.neareststore

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.data.models.Place
import java.util.Calendar

class NearestStoreMapDialog : RoundedBottomSheetDialogFragment() {

    companion object {
        const val KEY_PLACE = "PLACE_KEY"
        const val KEY_USER_LOCATION = "USER_POSITION_KEY"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_nearest_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.close).setOnClickListener { dismiss() }

        // With no arguments the view stays as inflated. With arguments, a cast throws if a key is
        // missing or holds another type.
        arguments?.let {
            val place: Place = it.getSerializable(KEY_PLACE) as Place
            val userLocation: Location = it.getParcelable(KEY_USER_LOCATION) as Location
            setUpView(place, userLocation)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setUpView(place: Place, userLocation: Location) {

        requireView().findViewById<TextView>(R.id.title).text = place.label
        requireView().findViewById<TextView>(R.id.address).text = place.address

        val currentDayOfWeek = Calendar.getInstance()[Calendar.DAY_OF_WEEK]

        // Monday to Friday makes regularDays active and weekdays inactive, and Saturday or Sunday
        // swaps them, so only one row shows its open label.
        if (currentDayOfWeek != Calendar.SATURDAY && currentDayOfWeek != Calendar.SUNDAY) {
            requireView().findViewById<TimetableElementView>(R.id.regularDays).setActive()
            requireView().findViewById<TimetableElementView>(R.id.weekdays).setInactive()
        } else {
            requireView().findViewById<TimetableElementView>(R.id.regularDays).setInactive()
            requireView().findViewById<TimetableElementView>(R.id.weekdays).setActive()
        }

        requireView().findViewById<TimetableElementView>(R.id.regularDays).setText(getString(R.string.mon_fri), "10:00-20:30")
        requireView().findViewById<TimetableElementView>(R.id.weekdays).setText(getString(R.string.sat_sun), "10:00-20:30")

        // A dial listener is attached only when the place has a phone. ACTION_DIAL opens the
        // dialer with the number filled in but does not place the call.
        place.phone?.let { phone ->
            requireView().findViewById<TextView>(R.id.callStore).setOnClickListener {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)))
            }
        }

        // 0..4 is inclusive, so each column gets five rows, from 0/03 to 4/03 on the left.
        for(index in 0..4) {
            val view = TextView(context)
            view.setTextAppearance(context, R.style.DialogNearestStoreSpecialOpeningsValues)
            view.text = "$index/03 (10:00-21:00)"
            requireView().findViewById<LinearLayout>(R.id.specialOpeningsValuesLeft).addView(view)
        }
        for(index in 0..4) {
            val view = TextView(context)
            view.setTextAppearance(context, R.style.DialogNearestStoreSpecialOpeningsValues)
            view.text = "$index/04 (10:00-21:00)"
            requireView().findViewById<LinearLayout>(R.id.specialOpeningsValuesRight).addView(view)
        }

        requireView().findViewById<TextView>(R.id.pickUpInStore).setOnClickListener {
        }

        val storeLocation = Location("")
        // Coordinate index 1 is read as latitude and index 0 as longitude.
        storeLocation.latitude = place.position.coordinates[1].toDouble()
        storeLocation.longitude = place.position.coordinates[0].toDouble()
        // distanceTo returns meters as a float, and dividing by 1000 then toInt truncates to whole
        // kilometers, so 2750 m shows as 2.
        val distance = (userLocation.distanceTo(storeLocation) / 1000).toInt()
        requireView().findViewById<TextView>(R.id.distance).text = getString(R.string.distance_from_you, distance)

    }
}
