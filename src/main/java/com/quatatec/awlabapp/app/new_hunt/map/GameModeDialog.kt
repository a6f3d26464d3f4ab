package com.quatatec.awlabapp.app.new_hunt.map

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseDialogBuilder
import com.quatatec.awlabapp.app.base.BaseDialogFragment

class GameModeDialog : BaseDialogFragment() {

    // Callback used for the parent/caller
    interface GameModeListener {
        fun gameModeSelected(mode: GameMode)
    }

    // Enums used to trasmit the "game mode" from the dialog to the parent
    enum class GameMode(val id: Int) {
        /**
         * Each id is fixed per constant, so reordering entries changes ordinal but not id.
         */
        HOME(0),
        CITY(1)
    }

    override val layoutResId: Int
        get() = R.layout.dialog_game_mode

    override var requestCode: Int = 4
    override var dialogCancelable: Boolean = false

    // ------------------
    // Lifecycle
    // ------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so view is set. A button id missing from the layout just leaves that
        // option without a listener.
        setListeners()
    }

    // ------------------
    // Listeners
    // ------------------

    private fun setListeners() {

        // User press the "home game mode"
        view!!.findViewById<Button>(R.id.btnGameModeCta1)?.setOnClickListener {
            returnGameMode(GameMode.HOME)
        }

        // User press the "city game mode"
        view!!.findViewById<Button>(R.id.btnGameModeCta2)?.setOnClickListener {
            returnGameMode(GameMode.CITY)
        }
    }

    // ------------------
    // Utils
    // ------------------

    // Returns the pressed game mode to the parent
    private fun returnGameMode(mode: GameMode) {
        (parentFragment as? GameModeListener)?.gameModeSelected(mode)
        // Only a parent fragment implementing GameModeListener receives the choice. Otherwise the
        // mode is dropped, but the dialog still closes.
        dismiss()
    }

    // ------------------
    // Builder
    // ------------------

    class Builder : BaseDialogBuilder<GameModeDialog>(::GameModeDialog)
}
