/*
 * Hosts OrderDetailsFragment for a single order. start() puts the order number into the launch
 * intent under KEY_CART_ID, and onCreate reads it back and places the fragment in rootMain. Errors
 * reach the user through showErrorToast, which shows a custom layout as a full-width toast at the
 * top of the screen.
 */
package com.quatatec.awlabapp.app.newecommerce.orderdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.melvarel.sdk.SMBaseActivity

class OrderDetailsActivity : SMBaseActivity() , ILoaderView {

    companion object{
       /**
        * Intent extra key under which start() stores the order number and onCreate reads it.
        */
       const val KEY_CART_ID = "CartId"

       fun start(activity: Activity, orderNo: String){
           activity.startActivity(Intent(activity, OrderDetailsActivity::class.java).apply {
               putExtra(KEY_CART_ID, orderNo)
           })
       }
    }

    override fun showUnlockBadgeFragment(badge: Badge, animate: Boolean) {


    }

    override fun showDialog(badge: Badge?,
                            win: Boolean,
                            type: String,
                            animateUnlock: Boolean,
                            live: Boolean,
                            liveId: String?,
                            liveQuiz: LiveQuiz?
    ) {

    }

    override fun showErrorToast(message: String) {
        // Inflating against rootMain with attachToRoot false gives the layout its params without
        // adding it to the screen.
        val layout = layoutInflater.inflate(R.layout.error_toast, findViewById<ViewGroup>(R.id.rootMain), false)
        layout.findViewById<TextView>(R.id.txtToastErrorMessage).text = message
        with(Toast(this)) {
            duration = Toast.LENGTH_SHORT
            // FILL_HORIZONTAL stretches the toast across the width and TOP pins it to the top
            // edge, with zero offsets.
            setGravity(Gravity.FILL_HORIZONTAL or Gravity.TOP, 0, 0)
            view = layout
            show()
        }
    }


    override fun showLoader(visibility: Boolean) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_details)


        // If the intent carries no order number, this block is skipped and only the bare layout is
        // shown.
        intent.getStringExtra(KEY_CART_ID)?.run {
            val fragment = OrderDetailsFragment.newInstance(this)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.rootMain, fragment).commit()
        }

    }

}
