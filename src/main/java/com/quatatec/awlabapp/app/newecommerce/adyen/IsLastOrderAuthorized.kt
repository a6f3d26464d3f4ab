package com.quatatec.awlabapp.app.newecommerce.adyen

/**
 * Whether the drop-in authorised the last card payment; read (and reset) when AdyenActivity
 * returns without a result intent.
 */
object IsLastOrderAuthorized {
    var isAuthorized: Boolean = false
}
