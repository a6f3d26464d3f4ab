/*
 * Declares an empty view interface and presenter for the preferences bottom sheet, adding nothing
 * to the base MVP contract.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import com.quatatec.awlabapp.app.base.MvpContract

object EcommercePreferencesBottomSheetContract {

    interface EcommercePreferencesBottomSheetView : MvpContract.MvpView {

    }

    class EcommercePreferencesBottomSheetPresenter :
        MvpContract.MvpPresenter<EcommercePreferencesBottomSheetView>() {

    }
}
