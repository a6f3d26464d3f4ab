/*
 * Hosts the product detail screen. start launches it with a product id extra, and onCreate
 * inflates the layout and hands that id to the ProductDetailsFragment placed in the layout. As an
 * ILoaderView it also shows a full-screen Lottie loader and a custom error toast at the top.
 */
package com.quatatec.awlabapp.app.newecommerce.productdetails

import android.app.Activity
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
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.melvarel.sdk.SMBaseActivity

class ProductDetailsActivity : SMBaseActivity(), ILoaderView {

    companion object {
        const val KEY_PRODUCT = "Product"
        /**
         * The id goes in under KEY_PRODUCT, the same key onCreate reads back.
         */
        fun start(activity: Activity, productId: String) {
            val intent = Intent(activity, ProductDetailsActivity::class.java)
            intent.putExtra(KEY_PRODUCT, productId)
            activity.startActivity(intent)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        // A missing extra becomes an empty string, so setProduct always gets a non-null String.
        val productId = intent.getStringExtra(KEY_PRODUCT) ?: ""

        // The fragment must already exist once setContentView returns; the cast throws if it is
        // missing or of another type.
        supportFragmentManager
            .findFragmentById(R.id.productFragment)
            .let { it as ProductDetailsFragment }
            .setProduct(productId)
    }


    /**
     * The animation starts and stops together with the overlay's visibility, so it does not keep
     * running while hidden; GONE also frees the overlay's layout space.
     */
    override fun showLoader(visibility: Boolean) {
        if (visibility)
            findViewById<LottieAnimationView>(R.id.lottieAnimationViewLoader).playAnimation()
        else findViewById<LottieAnimationView>(R.id.lottieAnimationViewLoader).cancelAnimation()
        findViewById<FrameLayout>(R.id.flLoader).visibility =
            if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Inflating with rootMain as parent but attachToRoot false gives the view layout params
     * without adding it to the screen; it is shown only inside the toast.
     */
    override fun showErrorToast(message: String) {
        val layout =
            (layoutInflater.inflate(
                R.layout.error_toast,
                findViewById<ConstraintLayout>(R.id.rootMain),
                false
            ))
        layout.findViewById<TextView>(R.id.txtToastErrorMessage).text = message
        val toast = Toast(this)
        toast.duration = Toast.LENGTH_SHORT
        // FILL_HORIZONTAL with TOP stretches the toast across the full width at the top edge, with
        // no offset.
        toast.setGravity(Gravity.FILL_HORIZONTAL or Gravity.TOP, 0, 0)
        toast.view = layout
        toast.show()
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

    override fun showUnlockBadgeFragment(
        badge: Badge,
        animate: Boolean
    ) {
    }
}
