/*
 * Hosts the search screen. The start helper stores the chosen Mode as its ordinal in the intent,
 * and each onResume reads it back and passes it to the SearchProductFragment in the layout.
 * Opening and finishing both run with no transition animation.
 */
package com.quatatec.awlabapp.app.newecommerce.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quatatec.awlabapp.R
import com.melvarel.sdk.SMBaseActivity

class SearchProductActivity: SMBaseActivity() {

    enum class Mode {
        HOME,
        SUB_CATEGORY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_product)
    }

    override fun onResume() {
        super.onResume()
        // A missing extra defaults to ordinal 0, which is HOME. An ordinal outside the enum's
        // range would throw.
        val mode = Mode.values()[intent.getIntExtra(KEY_MODE, 0)]
        (supportFragmentManager.findFragmentById(R.id.searchFragment) as SearchProductFragment).setMode(mode)
    }

    override fun finish() {
        // Called before super.finish, so the closing transition is also zero.
        overridePendingTransition(0, 0)
        super.finish()
    }

    companion object {
        private const val KEY_MODE = "mode"
        fun start(activity: Activity, mode: Mode = Mode.HOME) {
            val intent = Intent(activity, SearchProductActivity::class.java)
            intent.putExtra(KEY_MODE, mode.ordinal)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            activity.startActivity(intent)
        }
    }
}
