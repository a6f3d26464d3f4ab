/*
 * Builds the unselected bubble marker icon from the pin_bubble_christmas drawable, wrapped in a
 * no-argument function object that callers invoke on demand.
 */
package com.quatatec.awlabapp.app.new_hunt.map

import com.quatatec.awlabapp.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

internal object BubbleIconUnselectedFactory : () -> BitmapDescriptor {
    override fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_bubble_christmas)
}
