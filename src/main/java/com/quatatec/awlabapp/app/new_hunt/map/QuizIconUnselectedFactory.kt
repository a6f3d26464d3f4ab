package com.quatatec.awlabapp.app.new_hunt.map

import com.quatatec.awlabapp.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

internal object QuizIconUnselectedFactory : () -> BitmapDescriptor {
    /**
     * Icon for the unselected state, built from R.drawable.pin_quatatec; each call returns a
     * new descriptor.
     */
    override fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_quatatec)
}
