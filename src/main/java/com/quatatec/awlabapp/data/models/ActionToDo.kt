package com.quatatec.awlabapp.data.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An action the user can do for a badge (quiz, survey, question, social, air blow...). Open: the Dafne
 * cells FanizeLarge, FanizeMedium, FanizeLiveQuiz and SocialContest are actions too.
 */
@Parcelize
open class ActionToDo(
    val id: String?,
    val link: String?,
    val type: String?,
    val title: String,
    val subtitle: String?,
    val description: String?,
    val startdate: String?,
    val enddate: String?,
    val attribute: String?,
    val badge: Badge?,
    val image: String?,
    val button: String?,
    val airBlow: AirBlow? = null,
    val status: String? = null
) : Parcelable {

    /** The form without an image. */
    constructor(
        id: String?, link: String?, type: String?, title: String, subtitle: String?, description: String?,
        startdate: String?, enddate: String?, attribute: String?, badge: Badge?, button: String?
    ) : this(id, link, type, title, subtitle, description, startdate, enddate, attribute, badge, null, button)
}
