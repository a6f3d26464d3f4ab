/*
 * Hosts the game screen: it sets the game layout and serves as the loader and error view for code
 * that talks to it through ILoaderView. The loader is a Lottie animation inside a FrameLayout
 * overlay, and the animation and overlay are switched on and off together. Errors appear as a
 * short custom toast pinned to the top. The companion start helper opens this screen from any
 * Context.
 */
package com.quatatec.awlabapp.app.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.UpdatePoints
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.melvarel.sdk.SMBaseActivity

class GameActivity: SMBaseActivity(), ILoaderView, UpdatePoints {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)
    }
    /**
     * True plays the animation and shows the overlay. False cancels the animation and sets the
     * overlay to GONE, so it stops taking up layout space.
     */
    override fun showLoader(visibility: Boolean) {
        if (visibility)
            findViewById<LottieAnimationView>(R.id.lottieAnimationViewLoader).playAnimation()
        else
            findViewById<LottieAnimationView>(R.id.lottieAnimationViewLoader).cancelAnimation()

        findViewById<FrameLayout>(R.id.flLoader).visibility = if (visibility) View.VISIBLE else View.GONE
    }
    override fun showErrorToast(message: String) {


        // rootMain is passed only to supply layout params. With attachToRoot false, the view stays
        // out of the activity's hierarchy and the toast shows it.
        val layout: View = layoutInflater.inflate(
            R.layout.error_toast,
            findViewById<ConstraintLayout>(R.id.rootMain),
            false
        )

        val text: TextView = layout.findViewById(R.id.txtToastErrorMessage)
        text.text = message

        with (Toast(this)) {
            duration = Toast.LENGTH_SHORT
            // Top gravity with horizontal fill and zero offsets pins the toast to the top edge
            // across the full width.
            setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
            view = layout
            show()
        }
    }
    companion object {
        /**
         * Opens the screen with no extras, so it starts in the state set by onCreate alone.
         */
        fun start(context: Context) {
            val starter = Intent(context, GameActivity::class.java)

            context.startActivity(starter)

        }
    }

    override fun showDialog(
        badge: Badge?,
        win: Boolean,
        type: String,
        animateUnlock: Boolean,
        live: Boolean,
        liveId: String?,
        liveQuiz: LiveQuiz?
    ) {

    }

    override fun updatePoints() {

    }

    override fun showUnlockBadgeFragment(badge: Badge, animate: Boolean) {

    }

}
