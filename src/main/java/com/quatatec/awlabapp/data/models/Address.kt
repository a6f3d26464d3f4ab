package com.quatatec.awlabapp.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The address step of the sign-up.
 */
@Parcelize
data class Address(
    var addressCountry: String? = null,
    var addressCity: String? = null,
    var addressProvince: String? = null,
    var addressStreet1: String? = null,
    var addressZipcode: String? = null
) : Parcelable
