package com.quatatec.awlabapp.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What the sign-up screens collect, step by step, before the user is created.
 */
@Parcelize
data class Signup(
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var password: String? = null,
    var birthday: String? = null,
    var gender: String? = null,
    var prefix: String? = null,
    var phone: String? = null,
    var address: Address = Address(),
    var agreeTerms: Boolean = false,
    var agreeMarketing: Boolean = false,
    var agreeMarketingThirdParty: Boolean = false,
    var agreeProfiling: Boolean = false,
    var agreeNewsletter: Boolean = false
) : Parcelable
