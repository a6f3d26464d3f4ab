/*
 * Gives the web view screen the base MVP presenter with no methods of its own.
 */
package com.quatatec.awlabapp.app.ar.aronboarding

import com.quatatec.awlabapp.app.base.MvpContract

class WebViewPresenter: MvpContract.MvpPresenter<MvpContract.MvpView>()
