/*
 * Groups an optional hunt step, marker list and badge into one value.
 */
package com.quatatec.awlabapp.data.models

data class HuntPostResponse(
    val huntStep: HuntStep? = null,
    val markers: ArrayList<HuntMarker>? = null,
    val badge: Badge? = null
)
