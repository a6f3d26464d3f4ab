/*
 * Marker icon factory for an unselected quiz pin; each call builds a BitmapDescriptor from the
 * plain quiz item drawable.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import com.quatatec.awlabapp.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Nike Quiz icons.
 */
internal object QuizIconUnselected : () -> BitmapDescriptor {

    override fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.nike_item)
}
