/*
 * Shows the order confirmation screen after a payment completes, in a view/presenter pair where
 * this fragment is the passive view. When the view is created, the payment model from the
 * navigation arguments goes to the presenter. The fragment then wires the close, help and copy
 * buttons, the product list and the fixed icons and titles of the detail rows. The presenter fills
 * the screen by calling the setters below, including showing or hiding the fee, discount and
 * cash-on-delivery rows. Every setter looks its view up through requireView(), so it throws
 * IllegalStateException if called while the fragment has no view.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.completedorder

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.extensions.asCurrency
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.app.newecommerce.utils.OrderDetailsRow

class PaymentCompletedOrderFragment :
    BaseFragment<
            PaymentCompletedOrderContract.PaymentCompletedOrderView,
            PaymentCompletedOrderContract.PaymentCompletedOrderPresenter>(),
    PaymentCompletedOrderContract.PaymentCompletedOrderView {

    private val args: PaymentCompletedOrderFragmentArgs by
            navArgs<PaymentCompletedOrderFragmentArgs>()

    /**
     * Created with the fragment rather than with the view, so setProducts can store a list even
     * before the adapter is attached to the RecyclerView.
     */
    private val adapter = CompletedOrderProductAdapter()

    override fun createPresenter() = PaymentCompletedOrderContract.PaymentCompletedOrderPresenter()

    override fun getLayoutResId() = R.layout.fragment_payment_completed_order

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the list and row setup below, so any presenter callbacks made here only
        // touch views that already exist in the inflated layout.
        presenter.setUpView(args.paymentModel)

        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            // Closes the screen by routing through the activity's back handling rather than
            // popping a destination directly.
            requireActivity().onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.help).setOnClickListener {
            // Only records an analytics event whose method parameter is "tel".
            TrackerManager.sendEvent("generate_lead", bundleOf("method" to "tel"))
        }
        requireView().findViewById<RecyclerView>(R.id.products).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.products).adapter = adapter

        requireView()
                .findViewById<OrderDetailsRow>(R.id.shipmentMethod)
                .setImageResource(R.drawable.ic_delivery_blue)
        requireView()
                .findViewById<OrderDetailsRow>(R.id.shipmentAddress)
                .setImageResource(R.drawable.ic_location)
        // This title is fixed, whereas the shipment method row gets its title from setShipment.
        requireView().findViewById<OrderDetailsRow>(R.id.shipmentAddress).setTitle(R.string.delivery_address)
        requireView()
                .findViewById<OrderDetailsRow>(R.id.paymentMethod)
                .setImageResource(R.drawable.ic_order_credit_card)
        requireView()
                .findViewById<OrderDetailsRow>(R.id.billingAddress)
                .setImageResource(R.drawable.ic_billing_address)
        requireView().findViewById<OrderDetailsRow>(R.id.billingAddress).setTitle(R.string.billing_address_title)
        requireView().findViewById<ImageView>(R.id.copyOrderNumber).setOnClickListener { presenter.onCopyOrderNumberClicked() }
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the fee and
        // discount rows.
        requireView().findViewById<Button>(R.id.checkout).visibility = View.INVISIBLE

    }

    /**
     * A null name or description becomes an empty string, which clears any earlier text in the
     * row.
     */
    override fun setShipment(name: String?, description: String?) {
        requireView()
                .findViewById<OrderDetailsRow>(R.id.shipmentMethod)
                .setTitle(name ?: "")
        requireView()
                .findViewById<OrderDetailsRow>(R.id.shipmentMethod)
                .setDescription(description ?: "")
    }

    override fun setOrderNumber(orderN: String) {
        // Joins the localized label and the number with a space, so "123" shows as the label
        // followed by " 123".
        requireView().findViewById<TextView>(R.id.orderNumber).text =
                "${getString(R.string.order_number)} $orderN"
    }

    override fun setProducts(productList: List<Cart.ProductItem>) {
        adapter.setList(productList)
    }

    override fun setDeliveryAddress(addressText: String) {
        requireView().findViewById<OrderDetailsRow>(R.id.shipmentAddress).setDescription(addressText)
    }

    override fun setBilingAddress(addressText: String) {
        requireView().findViewById<OrderDetailsRow>(R.id.billingAddress).setDescription(addressText)
    }

    override fun setTotalProducts(productsNo: Int) {
        // getString substitutes productsNo into the placeholder of the order_total_products
        // resource.
        requireView().findViewById<TextView>(R.id.total).text =
                String.format(getString(R.string.order_total_products, productsNo))
    }

    override fun setPaymentMethod(pm: String) {
        requireView().findViewById<OrderDetailsRow>(R.id.paymentMethod).setTitle(pm)
    }

    override fun setTotal(productTotal: Float) {
        // The float total is turned into display text by the asCurrency extension.
        requireView().findViewById<TextView>(R.id.totalPrice).text = productTotal.asCurrency()
    }

    /**
     * Puts the text on the system clipboard as the primary clip with the label "clipboard"; the !!
     * throws NullPointerException if the service lookup returns null.
     */
    override fun copyToClipboard(s: String) {
        (ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)!!.setPrimaryClip(
            ClipData.newPlainText(
                "clipboard",
                s
            )
        ))
    }

    override fun setPaymentMethodCharge(value: String) {
        // The ?. makes this do nothing when the layout has no cash-on-delivery row.
        requireView().findViewById<RelativeLayout>(R.id.cashOnDeliveryLay)?.isVisible = true
        requireView().findViewById<TextView>(R.id.cashOnDeliveryValue)?.text = value
    }

    override fun hideDiscountCode() {
        requireView().findViewById<RelativeLayout>(R.id.discountCodeLay).visibility = View.GONE
    }

    override fun hideShippingFee() {
        requireView().findViewById<RelativeLayout>(R.id.shippingFeesLay).visibility = View.GONE
    }

    override fun setShippingFee(fee: String) {
        // Shows the row again, so a fee set after hideShippingFee becomes visible.
        requireView().findViewById<RelativeLayout>(R.id.shippingFeesLay).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.shippingFeesValue).text = fee
    }

    override fun showDiscountCodeValue(discount: String) {
        // Makes the row visible as well, so this reverses an earlier hideDiscountCode.
        requireView().findViewById<RelativeLayout>(R.id.discountCodeLay).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.discountCodeValue).text = discount
    }

    override fun hidePaymentMethodCharge() {
        requireView().findViewById<RelativeLayout>(R.id.cashOnDeliveryLay)?.isVisible = false
    }

}
