/*
 * Wraps one Place, which may be null, in a data property.
 */
package com.quatatec.awlabapp.data.models

data class StoreLocatorModel(val data: Place?)
