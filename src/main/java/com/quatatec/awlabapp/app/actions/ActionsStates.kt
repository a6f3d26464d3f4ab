/*
 * String constants naming the action states to-do, done and error.
 */
package com.quatatec.awlabapp.app.actions

object ActionsStates {
    const val TODO = "todo"
    const val DONE = "done"
    const val ERROR = "error"
}
