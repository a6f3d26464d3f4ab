/*
 * Runs the card payment as a short-lived activity. The caller builds the launching intent with
 * intentStartFroDropIn, and onCreate reads the same three extras back, passes them to
 * DropIn.startPayment and finishes at once. The result code goes back two ways: as the
 * KEY_PAYMENT_RESULT extra with RESULT_OK, and through the process-wide IsLastOrderAuthorized
 * flag.
 */
package com.quatatec.awlabapp.app.newecommerce.adyen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.adyen.checkout.base.model.PaymentMethodsApiResponse
import com.adyen.checkout.dropin.DropIn
import com.melvarel.sdk.SMBaseActivity

/**
 * Card payment: hands the payment request to the Adyen drop-in and returns its result code to
 * PaymentFlowFragment as the "payment_result" extra.
 */
class AdyenActivity : SMBaseActivity() {

    companion object {
        const val KEY_PAYMENT_RESULT = "payment_result"
        private const val KEY_PAYMENT_METHODS = "paymentMethods"
        private const val KEY_AMOUNT = "amount"
        private const val KEY_BASKET_ID = "basketId"

        fun intentStartFroDropIn(
            context: Context,
            paymentMethods: PaymentMethodsApiResponse,
            amount: Float,
            basketId: String
        ): Intent = Intent(context, AdyenActivity::class.java)
            .putExtra(KEY_PAYMENT_METHODS, paymentMethods)
            .putExtra(KEY_AMOUNT, amount)
            .putExtra(KEY_BASKET_ID, basketId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val paymentMethods = intent.getParcelableExtra<PaymentMethodsApiResponse>(KEY_PAYMENT_METHODS)
        // Without payment methods no result is set, so the caller gets RESULT_CANCELED with no
        // data, and IsLastOrderAuthorized keeps whatever value it already had.
        if (paymentMethods != null) {
            // A missing amount becomes 0f and a missing basket id becomes an empty string.
            val result = DropIn.startPayment(
                paymentMethods,
                intent.getFloatExtra(KEY_AMOUNT, 0f),
                intent.getStringExtra(KEY_BASKET_ID).orEmpty()
            )
            IsLastOrderAuthorized.isAuthorized = result == DropIn.AUTHORISED
            setResult(RESULT_OK, Intent().putExtra(KEY_PAYMENT_RESULT, result))
        }
        finish()
    }
}
