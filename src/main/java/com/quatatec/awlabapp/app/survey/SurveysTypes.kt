/*
 * Groups five string constants that name kinds of survey input in one object.
 */
package com.quatatec.awlabapp.app.survey

object SurveysTypes {
  const val TEXT = "text"
  const val NUMBER = "number"
  const val SELECT = "select"
  const val DATE = "date"
  const val CHECK = "check"
}
