/*
 * Gson writes the list under the JSON key $in, as {"$in": [...]}.
 */
package com.quatatec.awlabapp.app.newecommerce.model

import com.google.gson.annotations.SerializedName

class InFilter(
    @SerializedName("\$in")
    val value: List<Any>,
)
