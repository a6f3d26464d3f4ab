package com.quatatec.awlabapp.app.newecommerce.neareststore

import android.os.Bundle
import com.quatatec.awlabapp.R
import com.melvarel.sdk.SMBaseActivity

class NearestStoreActivity : SMBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nearest_store)
    }

    /**
     * Back always finishes this activity without calling super.
     */
    override fun onBackPressed() {
        finish()
    }

    companion object {
        /** The product whose stores are looked for (a ProductItem), shown in the header. */
        const val KEY_PRODUCT = "product"
    }
}
