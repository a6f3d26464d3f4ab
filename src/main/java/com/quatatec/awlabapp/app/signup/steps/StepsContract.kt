/*
 * Defines the signup steps screen's view callbacks and a presenter that validates each step before
 * moving on. init stores the Signup and pushes it to the view. checkStep1 and checkStep2 validate
 * input, copy accepted values into that stored model and ask the view to scroll down; checkStep3
 * copies the address and hands the model to goNext. Each validator reports its own error through
 * the view. Call init first: until then the model is null, and the checks store nothing.
 */
package com.quatatec.awlabapp.app.signup.steps

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.Address
import com.quatatec.awlabapp.data.models.Signup

import java.util.regex.Pattern

object StepsContract {

    interface StepsView : MvpContract.MvpView {

        fun updateWithModel(signUpModel: Signup)

        fun goNext(signup: Signup)

        fun showBirthdayError()

        fun showPhoneError()

        fun showInvalidPasswordError()

        fun showPasswordMatchingError()

        fun showCheckError()

        fun scrollDown()

        fun scrollUp()
    }

    class StepsPresenter : MvpContract.MvpPresenter<StepsView>() {

        var signup: Signup? = null
        /**
         * While true, isBirthdayValid rejects every birthday, whatever its text.
         */
        var isBirthdayOver18Check = false

        fun init(signUpModel: Signup) {
            signup = signUpModel
            getView()?.updateWithModel(signUpModel)
        }

        /**
         * [PASSWORD] Consents Checks
         */

        fun checkStep1(password1: String, password2: String, passwordConsent: Boolean) {
            // Short-circuit order: a bad password shows only the password error, and matching and
            // consent are checked only after it passes.
            if (!isPasswordValid(password1) || !arePasswordsMatching(password1, password2) || !isCheckValid(passwordConsent)) return
            this.signup?.password = password1
            this.signup?.agreeTerms = passwordConsent
            getView()?.scrollDown()
        }

        /**
         * [INFO] Contact Info Checks
         */

        fun checkStep2(birthday: String, gender: String, prefix: String, phone: String) {
            // Both validators run before the test, so a short phone number and an empty birthday
            // show both errors at once.
            val birthdayOk = isBirthdayValid(birthday)
            val phoneOk = isPhoneValid(phone)
            if (!phoneOk || !birthdayOk) return
            this.signup?.birthday = birthday
            this.signup?.gender = gender
            this.signup?.prefix = prefix
            this.signup?.phone = phone
            // Go Next
            getView()?.scrollDown()
        }

        /**
         * [ADDRESS] Address Checks
         */
        fun checkStep3(address: Address) {
            // This step has no validation; with a null model nothing is saved and goNext is not
            // called.
            val signup = this.signup ?: return
            signup.address.addressCountry = address.addressCountry
            signup.address.addressCity = address.addressCity
            signup.address.addressProvince = address.addressProvince
            signup.address.addressStreet1 = address.addressStreet1
            signup.address.addressZipcode = address.addressZipcode
            getView()?.goNext(signup)
        }

        /**
         * Password Validation
         */
        private fun isPasswordValid(p1: String): Boolean {
            // Requires a digit, a lower-case letter, an upper-case letter, one listed symbol, no
            // whitespace and at least 9 characters. For example, Abcdefg1! passes, while abcdefg1!
            // fails for lack of an upper-case letter.
            val pc = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#\\-_!?\u00a3/\$\u00a5'~*|%^&+<>=.,;:])(?=\\S+\$).{9,}\$")
            val isValid = !p1.isNullOrBlank() && pc.matcher(p1).matches()
            if (!isValid) getView()?.showInvalidPasswordError()
            return isValid
        }

        private fun arePasswordsMatching(p1: String, p2: String): Boolean {
            return if (p1 != p2) {
                getView()?.showPasswordMatchingError()
                false
            } else true
        }

        /**
         * Checks only that the text is not blank; the date itself is not parsed here.
         */
        private fun isBirthdayValid(birthday: String): Boolean {
            val isBirthdayValid = (!birthday.isNullOrBlank() && !isBirthdayOver18Check)
            return if (isBirthdayValid) isBirthdayValid
            else {
                getView()?.showBirthdayError()
                false
            }
        }

        private fun isPhoneValid(phone: String): Boolean {
            // Only the length counts: 8 characters fail and 9 pass, whether or not they are
            // digits.
            val length = phone.length < 9
            return if (length) {
                getView()?.showPhoneError()
                false
            } else true
        }

        private fun isCheckValid(checked: Boolean): Boolean {
            return if (!checked) {
                getView()?.showCheckError()
                false
            } else checked
        }

        /**
         * Back asks the view to scroll up.
         */
        fun backPressed() {
            getView()?.scrollUp()
        }
    }
}
