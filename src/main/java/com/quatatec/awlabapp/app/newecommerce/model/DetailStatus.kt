package com.quatatec.awlabapp.app.newecommerce.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DetailStatus(
    val it: String?,
    val en: String?
):Parcelable {
    companion object {
        /** No status text, in either language. */
        val EMPTY_DETAIL_STATUS = DetailStatus("", "")
    }
}

/** The CREATOR that @Parcelize generates, which Kotlin code cannot name directly. */
@Suppress("UNCHECKED_CAST")
val DetailStatus.Companion.CREATOR
    get() = DetailStatus::class.java.getField("CREATOR").get(null) as Parcelable.Creator<DetailStatus>
