/*
 * Single-method contract answering a back press with a Boolean result.
 */
package com.quatatec.awlabapp.app.base

interface IBackPressed {
    fun onBackPressed(): Boolean
}
