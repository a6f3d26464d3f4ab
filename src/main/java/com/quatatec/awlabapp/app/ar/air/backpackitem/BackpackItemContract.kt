/*
 * Declares the backpack item screen's MVP view and a presenter that adds nothing to the base.
 */
package com.quatatec.awlabapp.app.ar.air.backpackitem

import com.quatatec.awlabapp.app.base.MvpContract

object BackpackItemContract {
  interface View : MvpContract.MvpView

  class Presenter : MvpContract.MvpPresenter<View>()
}
