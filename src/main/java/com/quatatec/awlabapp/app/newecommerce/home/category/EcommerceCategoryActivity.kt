/*
 * Hosts a single category fragment and hands it the category passed in the launch intent. The two
 * start helpers build that intent, one with a category id and one with a whole category object;
 * only the object is read back in onCreate. The activity also acts as the loader view, showing a
 * Lottie overlay and a top-aligned custom error toast, while the dialog and badge callbacks do
 * nothing.
 */
package com.quatatec.awlabapp.app.newecommerce.home.category

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.melvarel.sdk.SMBaseActivity

class EcommerceCategoryActivity : SMBaseActivity(), ILoaderView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ecommerce_category)
        // Only the KEY_CATEGORY extra is read here, so an activity started through the id-only
        // start helper finds null and leaves the fragment without a category.
        val category: EcommerceProductCategory? = intent.getParcelableExtra(KEY_CATEGORY)
        if (category != null) {
            // The layout must host an EcommerceCategoryFragment under this id or the cast throws;
            // setCategory uses the fragment's requireView, so its view must already exist at this
            // point.
            val categoryFragment = supportFragmentManager.findFragmentById(R.id.categoryFragment) as EcommerceCategoryFragment
            categoryFragment.setCategory(category)
        }
    }

    companion object {

        const val KEY_CATEGORY_ID = "categoryId"
        const val KEY_CATEGORY = "category"

        fun start(activity: Activity, categoryId: String) {
            val intent = Intent(activity, EcommerceCategoryActivity::class.java).apply {
                putExtra(KEY_CATEGORY_ID, categoryId)
            }
            activity.startActivity(intent)
        }

        fun start(activity: Activity, category: EcommerceProductCategory) {
            val intent = Intent(activity, EcommerceCategoryActivity::class.java).apply {
                putExtra(KEY_CATEGORY, category)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Starts or stops the animation and shows or hides its overlay together, so a hidden loader
     * never keeps animating.
     */
    override fun showLoader(visibility: Boolean) {
        if (visibility) {
            findViewById<LottieAnimationView>(R.id.lottieAnimationViewLoader).playAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.lottieAnimationViewLoader).cancelAnimation()
        }
        findViewById<FrameLayout>(R.id.flLoader).visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun showErrorToast(message: String) {
        // Inflating against rootMain with attachToRoot false gives the toast view layout params
        // without adding it to the activity's views.
        val layout = layoutInflater.inflate(R.layout.error_toast, findViewById<FrameLayout>(R.id.rootMain), false)
        val txtMessage = layout.findViewById<TextView>(R.id.txtToastErrorMessage)
        txtMessage.text = message
        val toast = Toast(this)
        toast.duration = Toast.LENGTH_SHORT
        // FILL_HORIZONTAL with TOP stretches the toast across the screen width at the top edge.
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
        // nothing to do
    }

    override fun showUnlockBadgeFragment(badge: Badge, animate: Boolean) {
        // nothing to do
    }

}
