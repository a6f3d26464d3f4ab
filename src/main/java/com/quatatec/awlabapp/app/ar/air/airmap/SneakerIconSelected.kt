/*
 * Marker icon factory for a selected sneaker pin; each call builds a BitmapDescriptor from the
 * focused sneaker drawable.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import com.quatatec.awlabapp.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Nike Sneaker icons.
 */
internal object SneakerIconSelected : () -> BitmapDescriptor {

    override fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.nike_sneaker_focus)
}
