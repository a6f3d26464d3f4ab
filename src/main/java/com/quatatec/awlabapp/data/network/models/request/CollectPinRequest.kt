/*
 * Holds a single elapsedTime value as a nullable Long, so it can be left unset.
 */
package com.quatatec.awlabapp.data.network.models.request

data class CollectPinRequest(val elapsedTime: Long?)
