/*
 * Runs the checkout address step, showing either a list of saved addresses for a logged-in user or
 * a manual address form for a guest, depending on which layout method is called. In the guest
 * form, every text edit and province selection sends the current field values to the presenter's
 * validateAddressForm. Chosen or entered addresses go up to the parent through
 * OnAddressSelectedListener. Adding and editing open AddressActivity, and the address list is
 * reloaded from the presenter on each onResume, so changes made there show up on return.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.address

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.newecommerce.address.AddressActivity
import com.quatatec.awlabapp.app.newecommerce.confirmorder.adapter.PaymentAddressAdapter
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.AddressItem
import com.quatatec.awlabapp.app.newecommerce.extensions.parentAs
import com.quatatec.awlabapp.data.models.EcommerceAddress
import com.quatatec.awlabapp.R
import com.google.android.material.textfield.TextInputEditText

/**
 * Acts as the presenter's view and as the adapter's click listener, so address row taps come back
 * to onAddressChecked and onEditClicked.
 */
class PaymentAddressFragment :
    BaseFragment<PaymentAddressContract.PaymentAddressView, PaymentAddressContract.PaymentAddressPresenter>(),
    PaymentAddressContract.PaymentAddressView,
    PaymentAddressAdapter.AddressClickListener {

    override fun createPresenter() = PaymentAddressContract.PaymentAddressPresenter()

    /**
     * The "add new address" text and its surrounding layout both call the same presenter action,
     * so a tap on either one behaves the same.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.addNewAddress).setOnClickListener {
            presenter.onAddNewAddress()
        }
        requireView().findViewById<RelativeLayout>(R.id.addNewAddressLay).setOnClickListener {
            presenter.onAddNewAddress()
        }
        // Sends the form values in the same order as validateAddressForm. The fourth argument
        // joins first and last name with a space, so "Ada" and "Lovelace" become "Ada Lovelace".
        requireView().findViewById<RelativeLayout>(R.id.billingDiffLay).setOnClickListener {
            presenter.onChangeBillingAddress(
                requireView().findViewById<TextInputEditText>(R.id.address).text.toString(),
                requireView().findViewById<TextInputEditText>(R.id.cityEt).text.toString(),
                requireView().findViewById<TextInputEditText>(R.id.firstName).text.toString(),
                "${requireView().findViewById<TextInputEditText>(R.id.firstName).text} ${requireView().findViewById<TextInputEditText>(R.id.lastName).text}",
                requireView().findViewById<TextInputEditText>(R.id.lastName).text.toString(),
                requireView().findViewById<TextInputEditText>(R.id.postalCodeEt).text.toString(),
                requireView().findViewById<Spinner>(R.id.provinces).selectedItem as String
            )
        }
    }

    override fun getLayoutResId() = R.layout.fragment_payment_address





    /**
     * Each call builds a new layout manager and adapter, replacing whatever the RecyclerView
     * showed before.
     */
    override fun setUpAddresses(addressList: List<AddressItem>) {

        requireView().findViewById<RecyclerView>(R.id.addresses).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        val adapter = PaymentAddressAdapter(requireContext(), this, addressList)
        requireView().findViewById<RecyclerView>(R.id.addresses).adapter = adapter

    }

    /**
     * Shows the guest form and hides the saved-address list, which is the reverse of
     * showLoggedUserLayout. It also fills the province spinner from the provinces string array and
     * uses the same item layout for the closed view and the dropdown.
     */
    override fun showGuestLayout() {
        requireView().findViewById<ScrollView>(R.id.guestUserLayout).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.loggedUserLayout).visibility = View.GONE
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_item_blue,
            resources.getStringArray(R.array.provinces).toMutableList()
        )
        adapter.setDropDownViewResource(R.layout.spinner_item_blue)
        requireView().findViewById<Spinner>(R.id.provinces).adapter = adapter

        // All five text fields share one watcher, so editing any of them runs the same validation
        // over the whole form.
        requireView().findViewById<TextInputEditText>(R.id.firstName)
            .addTextChangedListener(
                addressTextWatcher
            )
        requireView().findViewById<TextInputEditText>(R.id.lastName)
            .addTextChangedListener(
                addressTextWatcher
            )
        requireView().findViewById<TextInputEditText>(R.id.cityEt)
            .addTextChangedListener(
                addressTextWatcher
            )
        requireView().findViewById<TextInputEditText>(R.id.postalCodeEt)
            .addTextChangedListener(
                addressTextWatcher
            )
        requireView().findViewById<TextInputEditText>(R.id.address)
            .addTextChangedListener(
                addressTextWatcher
            )

        // A province change revalidates the form, since the province is one of the values the
        // presenter checks.
        requireView().findViewById<Spinner>(R.id.provinces).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    validateAddressForm()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Declared as a property, so it is created when the fragment is constructed and is ready
     * before showGuestLayout attaches it.
     */
    private val addressTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // Validation runs only after the text has changed, when getText already returns the new
        // value.
        override fun afterTextChanged(s: Editable?) {
            validateAddressForm()
        }
    }

    /**
     * Reads the form fresh from the views on every call rather than keeping copies, so the
     * presenter always receives exactly what is on screen.
     */
    private fun validateAddressForm() {
        presenter.validateAddressForm(
            requireView().findViewById<TextInputEditText>(R.id.address).text.toString(),
            requireView().findViewById<TextInputEditText>(R.id.cityEt).text.toString(),
            requireView().findViewById<TextInputEditText>(R.id.firstName).text.toString(),
            "${requireView().findViewById<TextInputEditText>(R.id.firstName).text} ${requireView().findViewById<TextInputEditText>(R.id.lastName).text}",
            requireView().findViewById<TextInputEditText>(R.id.lastName).text.toString(),
            requireView().findViewById<TextInputEditText>(R.id.postalCodeEt).text.toString(),
            requireView().findViewById<Spinner>(R.id.provinces).selectedItem as String
        )
    }

    override fun showLoggedUserLayout() {
        requireView().findViewById<ScrollView>(R.id.guestUserLayout).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.loggedUserLayout).visibility = View.VISIBLE
    }

    /**
     * Setting empty text fires afterTextChanged on each field that has the watcher attached, so
     * validation may run once per cleared field.
     */
    override fun clearAddressForm() {
        requireView().findViewById<TextInputEditText>(R.id.firstName).setText("")
        requireView().findViewById<TextInputEditText>(R.id.lastName).setText("")
        requireView().findViewById<TextInputEditText>(R.id.cityEt).setText("")
        requireView().findViewById<TextInputEditText>(R.id.postalCodeEt).setText("")
        requireView().findViewById<TextInputEditText>(R.id.address).setText("")
    }

    override fun hideBillingAddressInfo() {
        requireView().findViewById<RelativeLayout>(R.id.billingDiffLay).visibility = View.GONE
    }

    /**
     * If no parent implements OnAddressSelectedListener, parentAs yields null and the safe call
     * skips the notification.
     */
    override fun passShippingAddressToModel(address: EcommerceAddress, isBillingAddressDifferent: Boolean) {
        parentAs<OnAddressSelectedListener>()?.onShippingAddressSet(address, isBillingAddressDifferent)
    }


    /**
     * Reloads addresses every time the fragment resumes, including on return from AddressActivity
     * after adding or editing an address.
     */
    override fun onResume() {
        super.onResume()
        presenter.refreshAddresses()
    }


    /**
     * The host implements this to receive address results. This fragment calls onAddressSelected
     * and onShippingAddressSet.
     */
    interface OnAddressSelectedListener {
        fun onAddressSelected(address: EcommerceAddress)
        fun onBillingAddressSet(address: EcommerceAddress)
        fun onShippingAddressSet(address: EcommerceAddress, isBillingAddressDifferent: Boolean)
    }

    /**
     * Opens AddressActivity with no extras for a new address, whereas onEditClicked passes the
     * existing address through AddressActivity.start.
     */
    override fun goToAddAddress() {
        val intent = Intent(requireActivity(), AddressActivity::class.java)
        requireActivity().startActivity(intent)


    }

    /**
     * Sends the checked row's EcommerceAddress to the parent. As with shipping, nothing happens if
     * no parent implements the listener.
     */
    override fun onAddressChecked(item: AddressItem) {
        parentAs<OnAddressSelectedListener>()?.onAddressSelected(item.address)

    }

    override fun onEditClicked(item: AddressItem) {
        AddressActivity.start(requireActivity(), item.address)
    }
}
