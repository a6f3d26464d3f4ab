/*
 * Declares no properties, so an instance carries no data beyond its type.
 */
package com.quatatec.awlabapp.data.models

class EmptyResponse
