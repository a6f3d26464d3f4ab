/*
 * String constants naming every action type; ActionsFragment passes PHOTO to the main activity's
 * dialog when showing the photo result.
 */
package com.quatatec.awlabapp.app.actions

object ActionsTypes {
    const val CODE = "code"
    const val DOWNLOAD = "download"
    const val INSTANTWIN = "instantwin"
    const val INSTANTWINLIVE = "instantwinlive"
    const val QUESTION = "question"
    const val SURVEY = "survey"
    const val VIDEO = "video"
    const val AIRBLOW = "airblow"
    const val PHOTO = "photo"
    const val FACEBOOK = "facebook"
    const val TWITTER = "twitter"
    const val INSTAGRAM = "instagram"
    const val FACEBOOK_ACTION = "facebookaction"
    const val INSTAGRAM_ACTION = "instagramaction"
    const val TWITTER_ACTION = "twitteraction"
}
