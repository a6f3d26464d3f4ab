/*
 * Marker icon factory for a selected quiz pin; each call builds a BitmapDescriptor from the
 * focused quiz item drawable.
 */
package com.quatatec.awlabapp.app.ar.air.airmap

import com.quatatec.awlabapp.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Nike Quiz icons.
 */
internal object QuizIconSelected : () -> BitmapDescriptor {

    override fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.nike_item_focus)
}
