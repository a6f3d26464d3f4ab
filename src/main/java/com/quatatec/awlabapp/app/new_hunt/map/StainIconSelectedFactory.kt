/*
 * Builds the stain marker icon for the selected state from the pin_stain drawable as a no-argument
 * function object.
 */
package com.quatatec.awlabapp.app.new_hunt.map

import com.quatatec.awlabapp.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

internal object StainIconSelectedFactory : () -> BitmapDescriptor {
    override fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_stain)
}
