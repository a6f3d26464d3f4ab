/*
 * Shopping cart screen that only sets its layout and implements the loader-view callbacks: a
 * custom error toast, a loader overlay, and badge and dialog callbacks whose bodies are empty
 * here.
 */
package com.quatatec.awlabapp.app.newecommerce.shoppingcart

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.melvarel.sdk.SMBaseActivity
import kotlinx.android.synthetic.main.activity_shopping_cart.*

class ShoppingCartActivity : SMBaseActivity(), ILoaderView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopping_cart)
    }

    override fun showErrorToast(message: String) {
        // Inflated against rootMain with attachToRoot false so its layout params fit, but the view
        // is only handed to the Toast.
        val layout = layoutInflater.inflate(
            R.layout.error_toast, rootMain, false
        )

        val text = layout.findViewById<TextView>(R.id.txtToastErrorMessage)
        text.text = message

        with(Toast(this)) {
            duration = Toast.LENGTH_SHORT
            // Stretches the toast across the top edge with no offset.
            setGravity(Gravity.FILL_HORIZONTAL or Gravity.TOP, 0, 0)
            view = layout
            show()
        }
    }

    // Starts or cancels the animation together with showing or hiding flLoader, so it does not run
    // while hidden.
    override fun showLoader(visibility: Boolean) {
        if (visibility) {
            lottieAnimationViewLoader.playAnimation()
        } else {
            lottieAnimationViewLoader.cancelAnimation()
        }
        flLoader.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun showUnlockBadgeFragment(badge: Badge, animate: Boolean) {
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
}
