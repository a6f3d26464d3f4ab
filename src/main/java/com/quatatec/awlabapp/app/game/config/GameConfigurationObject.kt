/*
 * Picks the game configuration for the game stored in Preferences.activeGame, using the Perfetta
 * setup when none is active; every read of gameConfiguration calls getGameConfiguration again and
 * builds a new instance.
 */
package com.quatatec.awlabapp.app.game.config

import com.quatatec.awlabapp.data.storage.Game
import com.quatatec.awlabapp.data.storage.Preferences

object GameConfigurationObject {

    fun getGameConfiguration(): GameConfiguration = when (Preferences.activeGame) {
        Game.NONE -> GameConfigurationPerfettaImpl()
        Game.PERFETTA -> GameConfigurationPerfettaImpl()
        Game.NIKE -> GameConfigurationNikeImpl()
        Game.ADIDAS -> GameConfigurationAdidasImpl()
    }

    val gameConfiguration: GameConfiguration
        @JvmName("currentGameConfiguration") get() = getGameConfiguration()

}
