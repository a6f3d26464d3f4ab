package com.quatatec.awlabapp.data.models

/**
 * An action the user has done, as the done list shows it: its type, title and outcome ("done" or not).
 */
data class ActionDone(
    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val status: String? = null
)
