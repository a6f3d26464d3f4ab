package com.quatatec.awlabapp.app.signup.steps

/**
 * Step identifiers numbered 1 to 3, in the order checkStep1 to checkStep3 handle them.
 */
const val PASSWORD = 1
const val INFO = 2
const val ADDRESS = 3
