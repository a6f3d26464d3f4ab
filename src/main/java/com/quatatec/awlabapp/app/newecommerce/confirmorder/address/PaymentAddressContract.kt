/*
 * Runs the address step of checkout. On attach, the presenter shows a logged-in or guest layout
 * and loads saved addresses only for logged-in users. Seven form fields pass a blank check and
 * then prepareAddress, which looks up the province code from resource arrays. The result goes back
 * through passShippingAddressToModel with a flag that marks it as a separate billing address.
 * Every view call is null-safe, so calls made while detached do nothing.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.address

import android.content.res.Resources
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.AddressItem
import com.quatatec.awlabapp.data.models.EcommerceAddress
import com.quatatec.awlabapp.data.models.EcommerceAddresses
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PaymentAddressContract {
  interface PaymentAddressView : MvpContract.MvpView {
    fun showLoggedUserLayout()
    fun showGuestLayout()
    fun setUpAddresses(addressList: List<AddressItem>)
    fun goToAddAddress()
    fun clearAddressForm()
    fun hideBillingAddressInfo()
    fun passShippingAddressToModel(
      address: EcommerceAddress,
      isBillingAddressDifferent: Boolean
    )
    /**
     * prepareAddress uses this to read the province name and code arrays.
     */
    fun getResources() : Resources
  }

  class PaymentAddressPresenter : MvpContract.MvpPresenter<PaymentAddressView>() {
    /**
     * Set to true when a billing address is submitted; nothing in this class sets it back to
     * false.
     */
    private var isBillingAddressMode = false

    /**
     * Guests get the form layout and no network request.
     */
    override fun onViewAttach() {
      super.onViewAttach()

      if (Atlas.isLogged()) {
        view?.showLoggedUserLayout()
        refreshAddresses()
      } else {
        view?.showGuestLayout()

      }
    }

    fun onAddNewAddress() {
      view?.goToAddAddress()
    }

    /**
     * This repeats the login check, so a direct call cannot load addresses for a guest.
     */
    fun refreshAddresses() {
      if (Atlas.isLogged()) {
        // The coroutine runs on Dispatchers.Main, so the view updates inside it happen on the UI
        // thread.
        GlobalScope.launch(Dispatchers.Main) {
          val api: AWApiClient = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
          val result = api.getAddresses()
          // A non-Ok result, a null body or a null list leaves the shown list as it is; each
          // loaded address is wrapped with false.
          if (result is Result.Ok) {
            val addresses = result.value as EcommerceAddresses?
            addresses?.addresses?.let { list ->
              view?.setUpAddresses(list.map { AddressItem(it, false) })
            }
          }
        }

      }
    }

    fun onChangeBillingAddress(
      address1: String,
      city: String,
      firstName: String,
      fullName: String,
      lastName: String,
      postalCode: String,
      state: String
    ) {
      // A whitespace-only field such as city " " counts as blank, shows the toast and changes no
      // state.
      if (isAnyBlank(address1, city, firstName, fullName, lastName, postalCode, state)) {
        view?.showErrorToast("Inserire tutti i campi")
      } else {
        // The address is built from the arguments, not the form, so clearing the form first keeps
        // the entered values.
        isBillingAddressMode = true
        view?.clearAddressForm()
        view?.hideBillingAddressInfo()
        view?.passShippingAddressToModel(
          prepareAddress(
            address1,
            city,
            firstName,
            fullName,
            lastName,
            postalCode,
            state
          ),
          true
        )
      }
    }

    private fun isAnyBlank(
      address1: String,
      city: String,
      firstName: String,
      fullName: String,
      lastName: String,
      postalCode: String,
      state: String
    ): Boolean {
      return address1.isBlank() || city.isBlank() || firstName.isBlank() || fullName.isBlank() || lastName.isBlank() || postalCode.isBlank() || state.isBlank()
    }

    private
    fun prepareAddress(
      address1: String,
      city: String,
      firstName: String,
      fullName: String,
      lastName: String,
      postalCode: String,
      state: String
    ): EcommerceAddress {
      // With no view attached, both arrays are null and the province becomes "".
      val provinceCodes = view?.getResources()?.getStringArray(R.array.provinces_codes)
      val provinces = view?.getResources()?.getStringArray(R.array.provinces)
      // province codes are looked up one position after the province name's index; an unknown state maps to the first code
      val province = provinceCodes?.get((provinces?.indexOf(state) ?: -1) + 1) ?: ""
      // The id is null, the country is fixed to "IT", and fields not taken from the form are empty
      // strings.
      return EcommerceAddress(
        null,
        address1,
        city,
        "",
        "IT",
        firstName,
        fullName,
        "",
        lastName,
        "",
        postalCode,
        province,
        "",
        false
      )
    }

    /**
     * Unlike onChangeBillingAddress, a blank field here fails silently with no toast and no call
     * to the view; a valid form is passed with false.
     */
    fun validateAddressForm(
      address1: String,
      city: String,
      firstName: String,
      fullName: String,
      lastName: String,
      postalCode: String,
      state: String
    ) {
      if (!isAnyBlank(address1, city, firstName, fullName, lastName, postalCode, state)) {
        view?.passShippingAddressToModel(
          prepareAddress(
            address1,
            city,
            firstName,
            fullName,
            lastName,
            postalCode,
            state
          ),
          false
        )
      }
    }
  }
}
