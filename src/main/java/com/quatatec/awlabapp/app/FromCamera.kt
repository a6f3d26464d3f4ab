package com.quatatec.awlabapp.app

/**
 * What the AR camera came back from, so the AR map knows which result to apply when it resumes.
 */
enum class FromCamera { NONE, AR, QUIZ, SURVEY }
