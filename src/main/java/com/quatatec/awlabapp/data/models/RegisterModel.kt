package com.quatatec.awlabapp.data.models

/**
 * Declares no state, and equality is identity because equals is not overridden.
 */
class RegisterModel
