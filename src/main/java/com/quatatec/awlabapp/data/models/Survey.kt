/*
 * Maps a survey's JSON by explicit keys into id, title, questions, badge and a product link.
 */
package com.quatatec.awlabapp.data.models

import com.google.gson.annotations.SerializedName

data class Survey(@SerializedName("id") val id: String? = null,
                  @SerializedName("title") val title: String? = null,
                  @SerializedName("questions") val questions: java.util.ArrayList<SurveyQuestion>? = null,
                  @SerializedName("badge") val badge: Badge? = null,
                  @SerializedName("product_deep_link") val productUri: String? = null)
