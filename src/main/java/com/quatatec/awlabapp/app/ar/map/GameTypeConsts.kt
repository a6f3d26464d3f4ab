/*
 * Fixed game type values stored in navigation arguments.
 */
package com.quatatec.awlabapp.app.ar.map

object GameTypeConsts {
    const val GAME_TYPE_QUIZ = "quiz"
    const val GAME_TYPE_AR = "ar"
    const val GAME_TYPE_SURVEY = "survey"
}
