/*
 * Mutable man, woman and child checkbox flags; isAnySelected recomputes from them on each read.
 */
package com.quatatec.awlabapp.app.newecommerce.model

data class GenderPreferencesSelectionState(
    var isManChecked: Boolean,
    var isWomanChecked: Boolean,
    var isChildChecked: Boolean
) {
    val isAnySelected: Boolean
        get() = isManChecked || isWomanChecked || isChildChecked
}
