/*
 * Wraps an optional Badge, which is null when none is set.
 */
package com.quatatec.awlabapp.data.network.models.response

import com.quatatec.awlabapp.data.models.Badge

data class PhotoResponse(val badge: Badge? = null)
