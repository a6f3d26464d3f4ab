/*
 * Declares starting location tracking and reading the latest known location, possibly null.
 */
package com.quatatec.awlabapp.app.location

import android.location.Location

interface ILocationTracking{
    fun startLocationTracking()
    fun getLatestLocation(): Location?
}
