/*
 * Shows the order summary in a bottom sheet, with the product list, total, shipping fee, discount
 * and payment method charge, plus a checkout button and a swipe-to-confirm control. The host
 * passes a PaymentProcessModel to setData, which forwards it to the presenter, and the overridden
 * contract methods fill or hide the price rows. Checkout taps and completed swipes go to the
 * PaymentSummaryListener that parentAs returns. Once showSummaryOrdeView switches to the confirm
 * step, the sheet's state callback stops changing the expanded header. The regulations text opens
 * the terms or privacy page through an ACTION_VIEW intent.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.summarybottomdialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.getPx
import com.quatatec.awlabapp.app.newecommerce.confirmorder.completedorder.CompletedOrderProductAdapter
import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import com.quatatec.awlabapp.app.newecommerce.extensions.parentAs
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.google.android.material.bottomsheet.BottomSheetBehavior

import ng.max.slideview.SlideView

class PaymentSummaryFragment :
    BaseFragment<PaymentSummaryContract.PaymentSummaryView, PaymentSummaryContract.PaymentSummaryPresenter>(),
    PaymentSummaryContract.PaymentSummaryView {

    override fun createPresenter(): PaymentSummaryContract.PaymentSummaryPresenter =
        PaymentSummaryContract.PaymentSummaryPresenter()

    /**
     * Set to true by showSummaryOrdeView and never cleared in this class; while it is true, the
     * sheet callback leaves expandMode's visibility as it is.
     */
    private var isDialogBlocked = false

    override fun getLayoutResId(): Int = R.layout.fragment_payment_summary

    /**
     * Lazy, so bottom_sheet is looked up on first use; that first use must come after the view
     * exists, and onViewCreated makes it so by registering the callback.
     */
    private val sheetBehavior by lazy {
        BottomSheetBehavior.from(view!!.findViewById<LinearLayout>(R.id.bottom_sheet))
    }

    /**
     * Reached through parentAs; when that returns null, the safe calls drop the click or swipe
     * without any effect.
     */
    interface PaymentSummaryListener {
        fun onCheckoutClicked()
        fun onCheckoutSwiped()
    }

    private val adapter = CompletedOrderProductAdapter(false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Shows expandMode while the sheet is dragged or expanded and hides it when collapsed
            // or hidden; the half-expanded and settling states keep whatever visibility was set
            // last.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (!isDialogBlocked)
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            view.findViewById<RelativeLayout>(R.id.expandMode).visibility = View.GONE
                        }
                        BottomSheetBehavior.STATE_DRAGGING -> {
                            view.findViewById<RelativeLayout>(R.id.expandMode).visibility = View.VISIBLE
                        }
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            view.findViewById<RelativeLayout>(R.id.expandMode).visibility = View.VISIBLE
                        }

                        BottomSheetBehavior.STATE_HIDDEN -> {
                            view.findViewById<RelativeLayout>(R.id.expandMode).visibility = View.GONE
                        }

                        BottomSheetBehavior.STATE_HALF_EXPANDED -> {

                        }

                        BottomSheetBehavior.STATE_SETTLING -> {

                        }
                    }

            }
        })
        view.findViewById<Button>(R.id.checkout).setOnClickListener {
            (parentAs<PaymentSummaryListener>())?.onCheckoutClicked()
        }

        view.findViewById<SlideView>(R.id.slideView).setOnSlideCompleteListener(object : SlideView.OnSlideCompleteListener {
            override fun onSlideComplete(slideView: SlideView) {
                parentAs<PaymentSummaryListener>()?.onCheckoutSwiped()
            }
        })


        setUpRegulationsText()
        // setUpProducts writes to this same adapter instance, which exists from construction.
        view.findViewById<RecyclerView>(R.id.products).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.products).adapter = adapter

    }

    /**
     * Appends to the text the TextView already holds: the underlined conditions part with one
     * leading space, the "and" word padded by one space on each side, then the underlined policy
     * part. onRegulationTextTouched counts those three spaces, so any change to this formatting
     * must also change that arithmetic.
     */
    private fun setUpRegulationsText() {
        val conditions = " ${getString(R.string.regulation_part_conditions)}"
        val conditionsSpannable = SpannableString(conditions)
        conditionsSpannable.setSpan(UnderlineSpan(), 0, conditions.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val policy = getString(R.string.regulation_part_conditions_policy)
        val policySpannable = SpannableString(policy)
        policySpannable.setSpan(UnderlineSpan(), 0, policy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.regulationsText).append(conditionsSpannable)
        view!!.findViewById<TextView>(R.id.regulationsText).append(String.format(" %s ", getString(R.string.regulation_part_and)))
        view!!.findViewById<TextView>(R.id.regulationsText).append(policySpannable)
        // Only ACTION_UP runs the hit test, and returning false leaves the touch unconsumed so the
        // TextView still handles it.
        view!!.findViewById<TextView>(R.id.regulationsText).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                onRegulationTextTouched(event)
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Turns the touch into a character offset and compares it with segment bounds rebuilt from the
     * same strings, which assumes the text starts with exactly the regulation string and was
     * appended to once. Example: with a regulation length of 20, a conditions length of 8
     * including its space and an "and" length of 3, offsets 21 to 27 open the regulations page,
     * and policy offsets must be above 20 + 8 + 2 + 3 = 33.
     */
    fun onRegulationTextTouched(event: MotionEvent) {
        val conditions = " ${getString(R.string.regulation_part_conditions)}"
        val position = view!!.findViewById<TextView>(R.id.regulationsText).getOffsetForPosition(event.x, event.y)
        // The text is laid out as: regulation + conditions + " and " + policy; pick the segment that was touched
        if (position > getString(R.string.regulation).length && (position < getString(R.string.regulation).length + conditions.length)) {
            showRegulations()
        } else if (position > getString(R.string.regulation).length + conditions.length + 2 + getString(R.string.regulation_part_and).length && (position < getString(
                R.string.regulation
            ).length + conditions.length + 2 + getString(R.string.regulation_part_and).length + getString(R.string.regulation_part_conditions_policy).length)
        ) {
            showPolicy()
        }
    }

    /**
     * Both pages are opened by an ACTION_VIEW intent on a URL read from string resources.
     */
    private fun showRegulations() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(getString(R.string.regulations_url))
        startActivity(intent)
    }

    private fun showPolicy() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(getString(R.string.privacy_policy_url))
        startActivity(intent)
    }

    override fun setTotalPrice(price: String) {
        view!!.findViewById<TextView>(R.id.totalPrice).text = price
    }

    override fun setUpProducts(products: List<Cart.ProductItem>) {
        adapter.setList(products)
    }

    /**
     * Switches to the confirm step: it hides checkout, shows the swipe control and regulations
     * text, and raises the collapsed peek height to 231 converted with getPx. It also blocks the
     * state callback so that later sheet states no longer toggle expandMode.
     */
    fun showSummaryOrdeView() {
        view!!.findViewById<Button>(R.id.checkout)?.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.confirmSwipeBtnLay)?.visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.regulationsText)?.visibility = View.VISIBLE
        sheetBehavior.peekHeight = 231.getPx()
        isDialogBlocked = true
    }

    fun setCheckoutText(id: Int) {
        // The flow sets the first step's text before this fragment has a view (the layout has it)
        view?.findViewById<Button>(R.id.checkout)?.setText(id)
    }

    /**
     * Like every setter here except setCheckoutText, this uses view!!, so it must only be called
     * while the fragment has a view.
     */
    fun setCheckoutEnabled(isEnabled: Boolean) {
        view!!.findViewById<Button>(R.id.checkout).isEnabled = isEnabled
    }

    /**
     * Only forwards the model; the overridden contract methods below are how values reach the
     * layout.
     */
    fun setData(data: PaymentProcessModel) {
        presenter.setData(data)
    }

    /**
     * Each price row has a setter and a hide method: the setter makes the row visible before
     * writing its value, and the hide method sets it to GONE, so a row can switch between the two
     * states across calls.
     */
    override fun setPaymentMethodCharge(value: String) {
        view!!.findViewById<RelativeLayout>(R.id.cashOnDeliveryLay).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.cashOnDeliveryValue).text = value
    }

    override fun hideDiscountCode() {
        view!!.findViewById<RelativeLayout>(R.id.discountCodeLay).visibility = View.GONE
    }

    override fun hideShippingFee() {
        view!!.findViewById<RelativeLayout>(R.id.shippingFeesLay).visibility = View.GONE
    }

    override fun setShippingFee(fee: String) {
        view!!.findViewById<RelativeLayout>(R.id.shippingFeesLay).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.shippingFeesValue).text = fee
    }

    override fun showDiscountCodeValue(discount: String) {
        view!!.findViewById<RelativeLayout>(R.id.discountCodeLay).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.discountCodeValue).text = discount
    }

    override fun hidePaymentMethodCharge() {
        view!!.findViewById<RelativeLayout>(R.id.cashOnDeliveryLay).visibility = View.GONE
    }

}
