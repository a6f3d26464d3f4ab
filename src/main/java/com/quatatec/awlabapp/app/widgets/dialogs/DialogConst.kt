/*
 * Holds the string keys under which dialog arguments are stored in a Bundle. Builders such as
 * EventDialog.Builder write values under these keys, and the dialogs read them back in
 * onViewCreated or in click handlers, so the writer and the reader must use the same constant.
 */
package com.quatatec.awlabapp.app.widgets.dialogs

object DialogConst {

    const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
    const val ARG_TITLE = "ARG_TITLE"
    const val ARG_TITLE_BLUE = "ARG_TITLE_BLUE"
    const val ARG_TITLE_COLOR = "ARG_TITLE_COLOR"
    const val ARG_DESCRIPTION = "ARG_DESCRIPTION"
    const val ARG_BUTTON_TEXT = "ARG_BUTTON_TEXT"
    const val ARG_LINK_TEXT = "ARG_LINK_TEXT"
    const val ARG_URI = "ARG_URI"
    const val ARG_LOTTIE_NAME = "ARG_LOTTIE_NAME"



    const val ARG_MESSAGE = "ARG_MESSAGE"
    const val ARG_PUSH_VERSION = "ARG_PUSH_VERSION"
    const val ARG_CURRENT_PROGRESS = "ARG_CURRENT_PROGRESS"
    const val ARG_MAX_PROGRESS = "ARG_MAX_PROGRESS"


    const val ARG_IS_LIVE = "ARG_IS_LIVE"
    const val ARG_TYPE = "ARG_TYPE"
    const val ARG_TOP_ICON = "ARG_TOP_ICON"
    const val ARG_BADGE = "ARG_BADGE"
    const val ARG_PARAM = "ARG_PARAM"
    const val ARG_ID = "ARG_ID"
    const val ARG_BLUE_TEXT = "ARG_BLUE_TEXT"
    const val ARG_TOP_IMAGE = "ARG_TOP_IMAGE"
    /**
     * EventDialog's continue button opens the live ranking only when this Boolean is true and
     * ARG_ID holds a non-null string.
     */
    const val ARG_WIN= "ARG_WIN"
    const val ARG_AIR_CONSUMED= "ARG_AIR_CONSUMED"
    const val ARG_STANDING= "ARG_STANDING"
    const val ARG_BOTTOM_LABEL = "ARG_BOTTOM_LABEL"



    // pop behavior

    const val ARG_POP_BEHAVIOR = "ARG_POP_BEHAVIOR"
}
