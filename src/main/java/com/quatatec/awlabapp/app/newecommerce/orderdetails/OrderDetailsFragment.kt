/*
 * Shows the details of one order. newInstance stores the order number in the fragment's arguments,
 * and onViewCreated passes it to the presenter through setUpView. onViewCreated also wires the
 * click listeners, attaches the product list, and sets the fixed icons and titles of the detail
 * rows. The overridden setters are the view side of OrderDetailsContract and fill in the changing
 * text: shipment, addresses, payment, products, totals, date and order number. Every setter looks
 * views up through requireView(), so it throws if called while the fragment has no view.
 */
package com.quatatec.awlabapp.app.newecommerce.orderdetails

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseEcommerceFragment
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.extensions.asCurrency
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.app.newecommerce.orderdetails.adapter.OrderDetailsProductAdapter
import com.quatatec.awlabapp.app.newecommerce.utils.OrderDetailsRow

class OrderDetailsFragment :
    BaseEcommerceFragment<OrderDetailsContract.OrderDetailsView, OrderDetailsContract.OrderDetailsPresenter>(),
    OrderDetailsContract.OrderDetailsView {

    companion object {
        /**
         * Argument key under which newInstance stores the order number and onViewCreated reads it
         * back.
         */
        const val KEY_CART_ID = "cartId"

        /**
         * Puts the order number in the arguments Bundle rather than in a field, so the framework
         * restores it when it recreates the fragment.
         */
        fun newInstance(orderNo: String): OrderDetailsFragment {
            val fragment = OrderDetailsFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_CART_ID, orderNo)
            }
            return fragment
        }
    }

    /**
     * One adapter lives as long as the fragment. onViewCreated attaches it to the RecyclerView and
     * setProducts refills it; its separator flag stays at the default true.
     */
    private val adapter = OrderDetailsProductAdapter()

    override fun getLayoutResId(): Int = R.layout.fragment_order_details

    override fun createPresenter() = OrderDetailsContract.OrderDetailsPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, setUpView is never called and the screen keeps only the
        // fixed content set below.
        arguments?.getString(KEY_CART_ID)?.let { presenter.setUpView(it) }

        // The help icon does nothing except send an analytics event with an empty bundle.
        requireView().findViewById<ImageView>(R.id.help).setOnClickListener {
            TrackerManager.sendEvent("TapCallCenter", bundleOf())
        }

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<Button>(R.id.makeReturn).setOnClickListener {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.shop.example/on/demandware.store/Sites-shop-it-Site/it_IT/Order-EasyReturn")
            )
            startActivity(intent)
        }

        // Vertical, non-reversed list; inside with, adapter refers to the RecyclerView's property,
        // so the fragment's adapter must be named explicitly.
        with(requireView().findViewById<RecyclerView>(R.id.products)) {
            layoutManager = LinearLayoutManager(this@OrderDetailsFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = this@OrderDetailsFragment.adapter
        }

        // Only the icon is fixed here; the title and description of this row arrive later through
        // setShipment.
        requireView().findViewById<OrderDetailsRow>(R.id.shipmentMethod)
            .setImageResource(R.drawable.ic_delivery_blue)

        requireView().findViewById<OrderDetailsRow>(R.id.shipmentAddress)
            .setImageResource(R.drawable.ic_location)
        requireView().findViewById<OrderDetailsRow>(R.id.shipmentAddress)
            .setTitle(R.string.delivery_address)

        requireView().findViewById<OrderDetailsRow>(R.id.paymentMethod)
            .setImageResource(R.drawable.ic_order_credit_card)

        requireView().findViewById<OrderDetailsRow>(R.id.billingAddress)
            .setImageResource(R.drawable.ic_billing_address)
        requireView().findViewById<OrderDetailsRow>(R.id.billingAddress)
            .setTitle(R.string.billing_address_title)

        // The click passes no order number; the fragment only forwards it to the presenter.
        requireView().findViewById<ImageView>(R.id.copyOrderNumber)
            .setOnClickListener { presenter.onCopyOrderNumberClicked() }

        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        requireView().findViewById<Button>(R.id.checkout).visibility = View.INVISIBLE
    }

    /**
     * orEmpty turns null into an empty string, so setShipment(null, "Express") shows an empty
     * title and the description "Express".
     */
    override fun setShipment(name: String?, description: String?) {
        requireView().findViewById<OrderDetailsRow>(R.id.shipmentMethod)
            .setTitle(name.orEmpty())
        requireView().findViewById<OrderDetailsRow>(R.id.shipmentMethod)
            .setDescription(description.orEmpty())
    }

    /**
     * Builds the label as the resource text, a single space, then the number, e.g. the label
     * followed by " 12345".
     */
    override fun setOrderNumber(orderN: String) {
        requireView().findViewById<TextView>(R.id.orderNumber).text =
            getString(R.string.order_number) + " " + orderN
    }

    override fun setProducts(productList: List<Cart.ProductItem>) {
        adapter.setList(productList)
    }

    override fun setDeliveryAddress(addressText: String) {
        requireView().findViewById<OrderDetailsRow>(R.id.shipmentAddress)
            .setDescription(addressText)
    }

    override fun setBilingAddress(addressText: String) {
        requireView().findViewById<OrderDetailsRow>(R.id.billingAddress)
            .setDescription(addressText)
    }

    /**
     * productsNo is passed as the format argument of the resource string, so the count is placed
     * where that string asks for it.
     */
    override fun setTotalProducts(productsNo: Int) {
        requireView().findViewById<TextView>(R.id.total).text =
            getString(R.string.order_total_products, productsNo).format()
    }

    /**
     * Only the row title is set; this row never gets a description.
     */
    override fun setPaymentMethod(pm: String) {
        requireView().findViewById<OrderDetailsRow>(R.id.paymentMethod).setTitle(pm)

    }

    /**
     * The currency formatting is done entirely by the asCurrency extension on Float.
     */
    override fun setTotal(productTotal: Float) {
        requireView().findViewById<TextView>(R.id.totalPrice).text =
            productTotal.asCurrency()
    }

    /**
     * Replaces the current primary clip with a plain-text clip labelled "clipboard".
     */
    override fun copyToClipboard(s: String) {
        (ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText(
                "clipboard",
                s
            )
        )
    }

    /**
     * The date text is shown exactly as received; no formatting is done here.
     */
    override fun setOrderDate(date: String) {
        requireView().findViewById<TextView>(R.id.orderDate).text = date
    }
}
