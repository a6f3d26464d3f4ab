package com.quatatec.awlabapp.app.discovery

/**
 * What a store offers besides the shop (Place.storeAttributes), as the backend names it.
 */
enum class StoreAttributes {
    BLOW, AR, PHOTO_SHOOT, WITHOUT_ATTRIBUTE
}
