/*
 * Presenter with no logic beyond the base MVP presenter, typed for MvpView.
 */
package com.quatatec.awlabapp.app.webview

import com.quatatec.awlabapp.app.base.MvpContract

class GenericWebViewPresenter : MvpContract.MvpPresenter<MvpContract.MvpView>()
