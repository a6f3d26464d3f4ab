package com.quatatec.awlabapp.data.models

import java.io.Serializable

/**
 * The sign-up invitation row shown to guests: the loyalty levels and the Fanize card it advertises.
 */
class RegisterModel(
    val fanstar: Item? = null,
    val fanwings: Item? = null,
    val fanizeLarge: Item? = null
) : Serializable {
    class Item(val title: String? = null, val image: String? = null) : Serializable
}
