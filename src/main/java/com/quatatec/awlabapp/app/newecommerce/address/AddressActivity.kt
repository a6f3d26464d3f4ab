/*
 * Hosts the address form fragment in the addressFragment container, passing an optional address
 * from the starting intent into the fragment's arguments. It also provides the ILoaderView loader
 * overlay and the error toast used by the hosted fragment.
 */
package com.quatatec.awlabapp.app.newecommerce.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.EcommerceAddress
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.melvarel.sdk.SMBaseActivity
import kotlinx.android.synthetic.main.activity_address.*

class AddressActivity : SMBaseActivity(), ILoaderView {

    companion object {
        const val KEY_ADDRESS = "address"

        /**
         * This overload starts the form empty for a new address; the other puts the address in the
         * extras for editing.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, AddressActivity::class.java)
            activity.startActivity(intent)
        }

        fun start(activity: Activity, address: EcommerceAddress) {
            val intent = Intent(activity, AddressActivity::class.java)
            intent.putExtra(KEY_ADDRESS, address)
            activity.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address)
        // This is null when the activity was opened with the start overload that takes no address,
        // and then the empty form is created.
        val address = intent.getParcelableExtra<EcommerceAddress>(KEY_ADDRESS)
        val fragment = if (address != null) {
            AddChangeAddressFragment.newInstance(address)
        } else {
            AddChangeAddressFragment.newInstance()
        }
        // This runs only on first creation; on recreation the restored fragment is kept as it
        // is, with the user's entered data.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.addressFragment, fragment).commit()
        }
    }

    override fun showLoader(visibility: Boolean) {
        if (visibility) {
            // The animation plays only while the overlay is shown and is cancelled when it is
            // hidden, so it does not keep running out of sight.
            lottieAnimationViewLoader.playAnimation()
        } else {
            lottieAnimationViewLoader.cancelAnimation()
        }
        flLoader.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    override fun showErrorToast(message: String) {
        // rootMain is passed as the parent only to get layout params; with attachToRoot set to
        // false the view goes only into the toast.
        val layout = layoutInflater.inflate(
            R.layout.error_toast,
            rootMain,
            false
        )

        val textView = layout.findViewById<TextView>(R.id.txtToastErrorMessage)
        textView.text = message
        val toast = Toast(this)
        toast.duration = Toast.LENGTH_SHORT
        // The toast sits at the top of the screen and stretches across its full width.
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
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

    override fun showUnlockBadgeFragment(badge: Badge, animate: Boolean) {
    }


}
