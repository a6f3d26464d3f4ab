/*
 * Marker icon factory for an unselected bubble pin; each call builds a BitmapDescriptor from the
 * plain bubble drawable resource.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import com.quatatec.awlabapp.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Nike Bubble icons.
 */
internal object BubbleIconUnselected : () -> BitmapDescriptor {

    override fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.nike_air)
}
