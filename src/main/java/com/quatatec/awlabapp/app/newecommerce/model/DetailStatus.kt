package com.quatatec.awlabapp.app.newecommerce.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DetailStatus(
    val it: String?,
    val en: String?
):Parcelable
