package com.quatatec.awlabapp.app.survey

/**
 * Told when the item a SnapHelper snaps to changes.
 */
interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}
