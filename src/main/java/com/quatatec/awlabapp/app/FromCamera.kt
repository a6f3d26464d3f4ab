package com.quatatec.awlabapp.app

/**
 * What the AR map comes back from: the AR camera, a pin's quiz or a pin's survey (NONE: nothing pending).
 */
enum class FromCamera { NONE, AR, QUIZ, SURVEY }
