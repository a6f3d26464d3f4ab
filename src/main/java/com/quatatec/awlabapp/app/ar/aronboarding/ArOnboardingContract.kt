/*
 * Pairs an empty MVP view interface with a presenter adding nothing to MvpPresenter.
 */
package com.quatatec.awlabapp.app.ar.aronboarding

import com.quatatec.awlabapp.app.base.MvpContract

object ArOnboardingContract {

    interface ArOnboardingView : MvpContract.MvpView

    class ArOnboardingPresenter : MvpContract.MvpPresenter<ArOnboardingView>()

}
