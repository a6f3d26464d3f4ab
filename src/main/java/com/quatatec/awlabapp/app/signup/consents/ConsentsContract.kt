/*
 * Holds the consent screen's contract: a view that can be sent home, and a presenter that keeps a
 * Signup draft and writes the three consent toggles into it. On register the presenter turns the
 * draft into an AWUser and submits it. The fragment must call init first; until then the draft is
 * null and the toggles do nothing. register runs on the main dispatcher, shows a loader, reports
 * success to tracking and push, then navigates home or shows an error, and onStop cancels that
 * job.
 */
package com.quatatec.awlabapp.app.signup.consents

import androidx.core.os.bundleOf
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.models.Signup
import com.quatatec.awlabapp.data.network.PushUtils
import com.belvadex.atlas.AuthApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object ConsentsContract {

    interface ConsentsView : MvpContract.MvpView {
        fun goToHome()
    }

    class ConsentsPresenter : MvpContract.MvpPresenter<ConsentsView>() {

        /**
         * Shared draft, public so the fragment can read the saved choices when it restores its
         * checkboxes.
         */
        var signup: Signup? = null
        /**
         * Only the latest register call is kept, so onStop cancels just that one.
         */
        private var job: Job? = null

        fun init(signUpModel: Signup) {
            signup = signUpModel
        }

        fun firstConsentClick(selected: Boolean) {
            signup?.agreeMarketing = selected
        }

        fun thirdConsentClick(selected: Boolean) {
            signup?.agreeProfiling = selected
        }

        fun fourthConsentClick(selected: Boolean) {
            signup?.agreeNewsletter = selected
        }

        /**
         * Does nothing when no draft was set, because createUserModel then returns null.
         */
        fun register() {
            val user = createUserModel()
            if (user != null) {
                job = GlobalScope.launch(Dispatchers.Main) {
                    view?.showLoader(true)
                    // Builds the client by reflection from its class name, which needs an
                    // accessible no-argument constructor.
                    val client = Class.forName(AuthApiClient::class.java.name).newInstance() as AuthApiClient
                    val result = client.signup(user, null)
                    // On Ok, logs a sign_up event with method email and registers the user's email
                    // for push before going home; on Error, a null description shows an empty
                    // toast.
                    when (result) {
                        is Result.Ok -> {
                            val extra = bundleOf()
                            extra.putString("method", "email")
                            TrackerManager.sendEvent("sign_up", extra)
                            PushUtils.pushRegisterEvent(user.email)
                            view?.goToHome()
                        }
                        is Result.Error -> view?.showErrorToast(result.error.description ?: "")
                    }
                    // Sits after the when, so the loader is hidden after either outcome.
                    view?.showLoader(false)
                }
            }
        }

        /**
         * Copies the draft field by field. firstName, lastName and email are asserted with !!, so
         * a draft missing any of them throws NullPointerException here. fullName joins first and
         * last name with one space, e.g. x and y give "x y".
         */
        private fun createUserModel(): AWUser? {
            signup?.let {
                return AWUser(
                    null,
                    firstName = it.firstName!!,
                    lastName = it.lastName!!,
                    fullName = "${it.firstName} ${it.lastName}",
                    email = it.email!!,
                    password = it.password,
                    birthday = it.birthday,
                    gender = it.gender,
                    prefix = it.prefix,
                    phone = it.phone,
                    addressCountry = it.address.addressCountry,
                    addressCity = it.address.addressCity,
                    addressProvince = it.address.addressProvince,
                    addressStreet1 = it.address.addressStreet1,
                    addressZipcode = it.address.addressZipcode,
                    agreeTerms = it.agreeTerms,
                    agreeMarketing = it.agreeMarketing,
                    agreeMarketingThirdParty = it.agreeMarketingThirdParty,
                    agreeProfiling = it.agreeProfiling,
                    agreeNewsletter = it.agreeNewsletter
                )
            }
            return null
        }

        fun onStop() {
            job?.cancel()
        }

    }
}
