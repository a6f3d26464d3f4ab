/*
 * Declares a presenter that adds no members to MvpPresenter for MvpView.
 */
package com.quatatec.awlabapp.app.ar.air.aironboarding

import com.quatatec.awlabapp.app.base.MvpContract

class WebViewPresenter : MvpContract.MvpPresenter<MvpContract.MvpView>()
