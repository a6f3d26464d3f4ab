/*
 * Carries spentBubbles as a nullable Int, so a request can leave the count unset.
 */
package com.quatatec.awlabapp.data.network.models.request

data class InitPinRequest(val spentBubbles: Int?)
