/*
 * Wraps one non-null String, data, as the entire request payload.
 */
package com.quatatec.awlabapp.data.network.models.request

data class QuestionRequest(val data: String)
