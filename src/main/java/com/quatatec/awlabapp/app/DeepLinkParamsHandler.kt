/*
 * Reads the "name" entry from a deep link's parameter map; a missing key yields null.
 */
package com.quatatec.awlabapp.app

import android.content.Context

internal object DeepLinkParamsHandler : (Context, String, Map<String, String>) -> Unit {
    override fun invoke(context: Context, channel: String, params: Map<String, String>) {
        val name = params["name"]
    }
}
