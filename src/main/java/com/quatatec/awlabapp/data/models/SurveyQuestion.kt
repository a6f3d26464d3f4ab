/*
 * Describes one survey question with its type, id and answer options, all of them nullable.
 */
package com.quatatec.awlabapp.data.models

import java.util.ArrayList

data class SurveyQuestion(val question: String? = null,
                          val type: String? = null,
                          val id: String? = null,
                          val options: ArrayList<Option>? = null)
