package com.quatatec.awlabapp.app.maintenance

/**
 * Argument keys. Each value equals its constant's name, so keys stay distinct as long as the names
 * do.
 */
private const val ARG_BUTTON = "ARG_BUTTON"
private const val ARG_BUTTON_VISIBILITY = "ARG_BUTTON_VISIBILITY"
private const val ARG_CLOSE_BUTTON_VISIBILITY = "ARG_CLOSE_BUTTON_VISIBILITY"
private const val ARG_DESCRIPTION = "ARG_DESCRIPTION"
private const val ARG_DISABLE_BACK_BUTTON = "ARG_DISABLE_BACK_BUTTON"
private const val ARG_IMAGE = "ARG_IMAGE"
private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
private const val ARG_SUBTITLE = "ARG_SUBTITLE"
private const val ARG_TEXT_UNDER_BUTTON = "ARG_TEXT_UNDER_BUTTON"
private const val ARG_TEXT_UNDER_BUTTON_VISIBILITY = "ARG_TEXT_UNDER_BUTTON_VISIBILITY"
private const val ARG_TITLE = "ARG_TITLE"
