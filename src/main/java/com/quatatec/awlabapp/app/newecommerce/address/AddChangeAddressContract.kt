/*
 * Defines the view and presenter for a screen that creates, edits or deletes a shipping address.
 * setUpAddress fills the view from an existing EcommerceAddress and switches the presenter into
 * edit mode. onSaveClicked validates the form and builds an EcommerceAddress with country "IT". It
 * then sends the address to AWApiClient's update or create call, depending on that mode. Province
 * positions and codes are mapped through the provinces and provinces_codes string arrays, and API
 * results come back through the view, which closes on success.
 */
package com.quatatec.awlabapp.app.newecommerce.address

import android.content.res.Resources
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.EcommerceAddress
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AddChangeAddressContract {

    interface AddChangeAddressView : MvpContract.MvpView {
        /**
         * Nullable, so when the view has no resources, the province lookups in the presenter
         * become null and are skipped.
         */
        fun getResources(): Resources?
        fun logAddressChangedEvent()
        fun setAddress(address1: String)
        fun setCity(city: String, postalCode: String)
        fun setName(firstNameTxt: String, lastNameTxt: String)
        fun setPhone(text: String)
        fun setPreferredShippingAddress()
        fun showDeleteAddressButton()
        fun showErrorMessage(errorMsg: Int)
        fun showDataShouldBeFilledMessage()
        fun close()
        fun setProvince(index: Int)
    }

    class AddChangeAddressPresenter : MvpContract.MvpPresenter<AddChangeAddressView>() {
        /**
         * A new address gets the current time in milliseconds as its id; setUpAddress replaces it
         * with the stored address's id.
         */
        private var currentAddressId: String? = System.currentTimeMillis().toString()
        /**
         * Decides whether onSaveClicked calls updateAddress or createAddress; only setUpAddress
         * sets it, so it must run before saving an existing address.
         */
        private var isEditMode: Boolean = false

        fun setUpAddress(address: EcommerceAddress) {
            isEditMode = true
            currentAddressId = address.addressId
            view?.showDeleteAddressButton()
            if (address.preferred) {
                view?.setPreferredShippingAddress()

            }
            view?.setName(address.firstName, address.lastName)
            view?.setCity(address.city, address.postalCode)
            view?.setAddress(address.address1)
            // The stored phone number starts with a 3-character country prefix
            view?.setPhone(if(address.phone.length > 3) address.phone.subSequence(3, address.phone.length).toString() else "")

            // provinces_codes is shifted by one position against the provinces list
            val positionOfProvince = view?.getResources()?.getStringArray(R.array.provinces_codes)?.indexOfFirst {
                it == address.stateCode
            }
            // Converts the index found in provinces_codes back to a position in the provinces
            // list.
            positionOfProvince?.let { view?.setProvince(it - 1) }
        }

        fun onSaveClicked(
            address1: String,
            city: String,
            firstName: String,
            fullName: String,
            lastName: String,
            phoneCC: String,
            phone: String,
            postalCode: String,
            state: String,
            title: String,
            preferred: Boolean,
            country: String
        ) {
            // Whitespace-only input counts as blank. phoneCC, title and country are not checked
            // here.
            if (isAnyBlank(address1, city, firstName, fullName, lastName, phone, postalCode, state)) {
                view?.showDataShouldBeFilledMessage()
                return
            }

            when {
                // The when branches are tried in order, so only the first failing field's message
                // is shown. A postal code must be 1–5 characters: "20121" passes, "201210" fails.
                postalCode.isEmpty() || (postalCode.length >= 6) -> view?.showErrorMessage(R.string.address_error_postal_code)
                city.isEmpty() || (city.length > 30) -> view?.showErrorMessage(R.string.address_error_city)
                address1.isEmpty() || (address1.length > 49) -> view?.showErrorMessage(R.string.address_error_city)
                firstName.isEmpty() || (firstName.length > 25) -> view?.showErrorMessage(R.string.address_error_fist_name)
                lastName.isEmpty() || (lastName.length > 25) -> view?.showErrorMessage(R.string.address_error_last_name)
                // The local number without the prefix must be 5–11 characters long.
                phone.length < 5 || (phone.length > 11) -> view?.showErrorMessage(R.string.address_error_phone)
                else -> {

                    val indexOfLongState =
                        view?.getResources()?.getStringArray(R.array.provinces_codes)
                    val stateCodes = view?.getResources()?.getStringArray(R.array.provinces)
                    val indexOfShortState = stateCodes?.indexOfFirst { state == it }
                    val address = EcommerceAddress(
                        currentAddressId,
                        address1,
                        city,
                        "",
                        "IT",
                        firstName,
                        fullName,
                        "",
                        lastName,
                        phoneCC + phone,
                        postalCode,
                        indexOfLongState?.get(indexOfShortState?.plus(1) ?: 0) ?: "",
                        title,
                        preferred
                    )

                    if (isEditMode) {
                        // Runs on the main dispatcher so that the view calls after the suspend API
                        // call happen on the UI thread.
                        GlobalScope.launch(Dispatchers.Main) {
                            when (val result = Atlas.get<AWApiClient>().updateAddress(address)) {
                                is Result.Ok -> {
                                    // Only the update path logs the change event before closing.
                                    view?.logAddressChangedEvent()
                                    view?.close()
                                }
                                is Result.Error -> {
                                    // A null error description is shown as an empty toast text.
                                    view?.showErrorToast(result.error.description ?: "")
                                }
                            }
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) {
                            when (val result = Atlas.get<AWApiClient>().createAddress(address)) {
                                is Result.Ok -> {
                                    view?.close()
                                }
                                is Result.Error -> {
                                    view?.showErrorToast(result.error.description ?: "")
                                }
                            }
                        }
                    }
                }
            }
        }
        /**
         * Deletes the address object passed in, independently of currentAddressId and isEditMode,
         * and closes the view on success.
         */
        fun deleteAddress(address: EcommerceAddress) {
            GlobalScope.launch(Dispatchers.Main) {
                when (val result = Atlas.get<AWApiClient>().deleteAddress(address)) {
                    is Result.Ok -> {
                        view?.close()
                    }
                    is Result.Error -> {
                        view?.showErrorToast(result.error.description ?: "")
                    }
                }
            }
        }

        /**
         * Returns true at the first blank argument, so later arguments are not examined.
         */
        private fun isAnyBlank(vararg args: String): Boolean {
            args.forEach {
                if (it.isBlank()) {
                    return true
                }
            }
            return false
        }
    }
}
