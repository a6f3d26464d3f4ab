/*
 * Pairs the game view contract with a presenter whose linkRules reads the shared game
 * configuration on every access.
 */
package com.quatatec.awlabapp.app.game

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject

object GameContract {

    interface GameView: MvpContract.MvpView {
    }


     class GamePresenter(): MvpContract.MvpPresenter<GameView>() {

         val linkRules
             get() = GameConfigurationObject.gameConfiguration.linkRules

     }

}
