/*
 * Presenter for the e-commerce screen, adding nothing to the MvpPresenter base.
 */
package com.quatatec.awlabapp.app.ecommerce

import com.quatatec.awlabapp.app.base.MvpContract

class EcommercePresenter : MvpContract.MvpPresenter<MvpContract.MvpView>()
