/*
 * Marker icon factory for an unselected free item pin, building a BitmapDescriptor from the plain
 * free item drawable.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import com.quatatec.awlabapp.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Nike Free icons.
 */
internal object FreeIconUnselected : () -> BitmapDescriptor {

    override fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.nike_item_free)
}
