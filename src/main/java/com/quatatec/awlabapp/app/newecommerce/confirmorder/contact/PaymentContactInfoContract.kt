/*
 * Pairs a presenter that adds nothing to its base with a view interface that declares no methods
 * for the contact step.
 */
package com.quatatec.awlabapp.app.newecommerce.confirmorder.contact

import com.quatatec.awlabapp.app.base.MvpContract

object PaymentContactInfoContract {

    class PaymentContactInfoPresenter : MvpContract.MvpPresenter<PaymentContactInfoView>()

    interface PaymentContactInfoView : MvpContract.MvpView {

    }
}
