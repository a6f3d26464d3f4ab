/*
 * Records which of three gender checkboxes are ticked and saves them as shopping preferences. Each
 * check handler writes into one shared selection state and then recomputes whether the confirm
 * button is enabled. The confirm handler stores one preference code per ticked box and then tells
 * the view to advance. Every view call goes through a null-safe reference, so nothing happens
 * while the view is null.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreferencesSelectionState
import com.quatatec.awlabapp.data.storage.Preferences

object ShoppingGenderPreferencesContract {

    interface ShoppingGenderPreferencesView : MvpContract.MvpView {
        fun setPrefsConfirmButtonEnabled(anySelected: Boolean)

        fun goToNext()
    }

    class ShoppingGenderPreferencesPresenter : MvpContract.MvpPresenter<ShoppingGenderPreferencesView>() {

        /**
         * Everything starts unticked, so isAnySelected is false until a handler sets a box.
         */
        private var genderSelectionState = GenderPreferencesSelectionState(
            isWomanChecked = false,
            isManChecked = false,
            isChildChecked = false
        )

        fun onWomanCheckChanged(isChecked: Boolean) {
            genderSelectionState.isWomanChecked = isChecked
            updateConfirmPrefsButton()
        }

        fun onManCheckChanged(isChecked: Boolean) {
            genderSelectionState.isManChecked = isChecked
            updateConfirmPrefsButton()
        }

        fun onChildCheckChanged(isChecked: Boolean) {
            genderSelectionState.isChildChecked = isChecked
            updateConfirmPrefsButton()
        }

        private fun updateConfirmPrefsButton() {
            view?.setPrefsConfirmButtonEnabled(genderSelectionState.isAnySelected)
        }

        fun onPreferencesConfirmClicked() {
            // Codes are stored in man, woman, children order whatever order the boxes were ticked
            // in. With nothing ticked, nothing is stored but the view still advances.
            if (genderSelectionState.isManChecked)
                Preferences.addGenderPreference(GenderPreference.MAN.code)
            if (genderSelectionState.isWomanChecked)
                Preferences.addGenderPreference(GenderPreference.WOMAN.code)
            if (genderSelectionState.isChildChecked)
                Preferences.addGenderPreference(GenderPreference.CHILDREN.code)

            view?.goToNext()
        }
    }
}
