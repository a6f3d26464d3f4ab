/*
 * Shows a form for entering a new address or editing an existing one, with fields and two
 * spinners, and hands the entered values to the presenter. onViewCreated fills the province and
 * phone prefix spinners from string array resources and wires the switches, the save button and
 * the close button. Only after that does it pass any address from the arguments to
 * presenter.setUpAddress, which fills the form back through setName, setCity, setProvince,
 * setPhone and the other view methods. The delete button is only shown when the presenter asks for
 * it, and it reads the same argument again when clicked.
 */
package com.quatatec.awlabapp.app.newecommerce.address

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseEcommerceFragment
import com.quatatec.awlabapp.data.models.EcommerceAddress
import kotlinx.android.synthetic.main.fragment_add_change_address.*
import kotlinx.android.synthetic.main.fragment_add_change_address.view.*

class AddChangeAddressFragment :
    BaseEcommerceFragment<AddChangeAddressContract.AddChangeAddressView, AddChangeAddressContract.AddChangeAddressPresenter>(),
    AddChangeAddressContract.AddChangeAddressView {

    // With no arguments the form starts empty; the overload with an address stores it under
    // KEY_ADDRESS, where onViewCreated and the delete button read it back.
    companion object {
        const val KEY_ADDRESS = "address"

        fun newInstance(): AddChangeAddressFragment {
            return AddChangeAddressFragment()
        }

        fun newInstance(address: EcommerceAddress): AddChangeAddressFragment {
            val fragment = AddChangeAddressFragment()
            val args = Bundle()
            // The address goes into the arguments bundle rather than a field, so the fragment
            // still has it when it is recreated.
            args.putParcelable(KEY_ADDRESS, address)
            fragment.arguments = args
            return fragment
        }
    }

    override fun logAddressChangedEvent() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_add_change_address
    }


    override fun createPresenter(): AddChangeAddressContract.AddChangeAddressPresenter {
        return AddChangeAddressContract.AddChangeAddressPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The provinces array sets the positions that setProvince selects by index, and the
        // prefixes array supplies the strings sent as the phone prefix.
        val arrayList: Array<String> = resources.getStringArray(R.array.provinces)
        val arrayListPrefixes: Array<String> = resources.getStringArray(R.array.prefixes)


        val dataAdapter = ArrayAdapter(requireContext(),R.layout.spinner_item_blue,arrayList.toMutableList())
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_blue)
        // The adapters must be in place before setUpAddress runs at the end of this method,
        // because setProvince selects a position in this adapter.
        requireView().provinces.setAdapter(dataAdapter)

        val dataAdapterPrefix = ArrayAdapter(requireContext(),R.layout.spinner_item_blue,arrayListPrefixes.toMutableList())
        dataAdapterPrefix.setDropDownViewResource(R.layout.spinner_item_blue)
        requireView().phoneCc.setAdapter(dataAdapterPrefix)


        // The icon follows the switch state, and also changes when setPreferredShippingAddress
        // checks the switch from code, since the listener fires on that change.
        requireView().preferredAddressSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                requireView().preferredAddressIcon.setImageResource(R.drawable.ic_profile_address_delivery_checked)
            } else {
                requireView().preferredAddressIcon.setImageResource(R.drawable.ic_profile_address_delivery)
            }
        }

        // The billing row is hidden, but the state of its switch is still passed to onSaveClicked.
        requireView().preferredBillingAddressLay.visibility = View.GONE

        requireView().preferredBillingAddressSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                requireView().preferredBillingAddressIcon.setImageResource(R.drawable.ic_profile_address_billing_checked)
            } else {
                requireView().preferredBillingAddressIcon.setImageResource(R.drawable.ic_profile_address_billing)
            }
        }

        requireView().chooseAsAddress.setOnClickListener {
            // Values are read when the button is clicked. The full name joins first and last name
            // with a space, so "Ana" and "Rossi" give "Ana Rossi". The casts to String fail if a
            // spinner has no selected item.
            presenter.onSaveClicked(
                address.text.toString(),
                cityEt.text.toString(),
                firstName.text.toString(),
                "${firstName.text} ${lastName.text}",
                lastName.text.toString(),
                phoneCc.selectedItem as String,
                phone.text.toString(),
                postalCodeEt.text.toString(),
                provinces.selectedItem as String,
                "",
                preferredBillingAddressSwitch.isChecked,
                country.text.toString()
            )

        }

        // With activity? nothing happens if the fragment is no longer attached.
        requireView().close.setOnClickListener { activity?.onBackPressed() }

        val address = arguments?.getParcelable<EcommerceAddress>(KEY_ADDRESS)
        if (address != null) {
            // This is called last so that every view and adapter exists when the presenter fills
            // the form.
            presenter.setUpAddress(address)
        }
    }


    override fun showDataShouldBeFilledMessage() {
        showErrorToast(requireContext().getString(R.string.all_datata_should_be_filled))
    }

    // errorMsg is a string resource ID and is resolved to text here.
    override fun showErrorMessage(errorMsg: Int) {
        showErrorToast(requireContext().getString(errorMsg))
    }

    override fun setPreferredShippingAddress() {
        requireView().preferredAddressSwitch.isChecked = true
    }

    override fun setName(firstNameTxt: String, lastNameTxt: String) {
        requireView().firstName.setText(firstNameTxt)
        requireView().lastName.setText(lastNameTxt)
    }

    override fun setCity(city: String, postalCode: String) {
        requireView().cityEt.setText(city)
        requireView().postalCodeEt.setText(postalCode)
    }

    override fun setAddress(address1: String) {
        requireView().address.setText(address1)
    }

    override fun setProvince(index: Int) {
        // index is a position in the provinces array, so it must be within that array's bounds.
        requireView().provinces.setSelection(index)
    }

    override fun setPhone(text: String) {
        requireView().phone.setText(text)
    }

    override fun showDeleteAddressButton() {
        requireView().deleteAddress.visibility = View.VISIBLE
        requireView().deleteAddress.setOnClickListener {
            // The argument is read again at click time, so without an address the click does
            // nothing.
            val address = arguments?.getParcelable<EcommerceAddress>(KEY_ADDRESS)
            if (address != null) {
                presenter.deleteAddress(address)
            }
        }
    }

    override fun close() {
        // Unlike the close button's handler, requireActivity throws if the fragment is detached.
        requireActivity().onBackPressed()
    }


}
