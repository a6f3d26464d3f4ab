package com.quatatec.awlabapp.app.new_hunt.map

import com.quatatec.awlabapp.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

internal object QuizIconSelectedFactory : () -> BitmapDescriptor {
    /**
     * Icon for the selected state, built from R.drawable.pin_on_focus_quatatec; needs the Maps SDK initialised
     * first.
     */
    override fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_on_focus_quatatec)
}
