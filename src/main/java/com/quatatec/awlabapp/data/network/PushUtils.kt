/*
 * Reports user register, login and logout events for an email to the SMManager singleton. Each
 * call builds its event from the email, null as the second argument and a callback whose handlers
 * are empty. The caller therefore never learns whether the event was delivered, and nothing is
 * returned.
 */
package com.quatatec.awlabapp.data.network

import com.melvarel.sdk.SMCallback
import com.melvarel.sdk.SMEventUserLogin
import com.melvarel.sdk.SMEventUserLogout
import com.melvarel.sdk.SMEventUserRegister
import com.melvarel.sdk.SMManager

object PushUtils {
    fun pushRegisterEvent(email: String) {
        SMManager.getInstance().sendSMEvent(
            SMEventUserRegister(
                email,
                null,
                object : SMCallback {
                    override fun onSuccess(response: String) {}
                    // Errors are dropped here: the code and the exception are neither logged nor
                    // retried.
                    override fun onError(errorCode: Int, e: Exception) {}
                }
            )
        )
    }

    fun pushLoginEvent(email: String) {
        SMManager.getInstance().sendSMEvent(
            SMEventUserLogin(
                email,
                null,
                object : SMCallback {
                    override fun onSuccess(response: String) {}
                    override fun onError(errorCode: Int, e: Exception) {}
                }
            )
        )
    }

    fun pushLogoutEvent(email: String) {
        SMManager.getInstance().sendSMEvent(
            SMEventUserLogout(
                email,
                null,
                object : SMCallback {
                    override fun onSuccess(response: String) {}
                    // Same empty handling as for register and login, so a failed logout event goes
                    // unnoticed.
                    override fun onError(errorCode: Int, e: Exception) {}
                }
            )
        )
    }
}
