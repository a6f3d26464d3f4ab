/*
 * Hosts the favourites screen and gives it the loader and error-toast behaviour expected by
 * ILoaderView. The companion start launches it with a plain explicit intent, and onCreate only
 * sets activity_favourites as the content. showLoader and showErrorToast work on views inside that
 * layout, while the dialog and badge callbacks do nothing here.
 */
package com.quatatec.awlabapp.app.newecommerce.favourites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.melvarel.sdk.SMBaseActivity

class FavouritesActivity : SMBaseActivity(), ILoaderView {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FavouritesActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favourites)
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

    override fun showUnlockBadgeFragment(badge: Badge, animate: Boolean) {

    }

    /**
     * Starts or stops the Lottie animation and shows or hides its flLoader container in one call;
     * both ids must exist in activity_favourites, since the lookups are used without null checks.
     */
    override fun showLoader(visibility: Boolean) {
        if (visibility) {
            findViewById<LottieAnimationView>(R.id.lottieAnimationViewLoader).playAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.lottieAnimationViewLoader).cancelAnimation()
        }
        val layout = findViewById<FrameLayout>(R.id.flLoader)
        layout.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun showErrorToast(message: String) {
        val layoutInflater: LayoutInflater = layoutInflater
        // rootMain only supplies layout parameters for inflation; attachToRoot is false, so the
        // view is handed to the toast rather than added to the screen.
        val layout: View = layoutInflater
                .inflate(R.layout.error_toast, findViewById<FrameLayout>(R.id.rootMain), false)
        val textView = layout.findViewById<TextView>(R.id.txtToastErrorMessage)
        textView.text = message
        with(Toast(this)) {
            duration = Toast.LENGTH_SHORT
            // Combining TOP with FILL_HORIZONTAL pins the toast to the top edge and stretches it
            // across the full width, with zero offsets.
            setGravity(Gravity.TOP.or(Gravity.FILL_HORIZONTAL), 0, 0)
            view = layout
            show()
        }
    }
}
