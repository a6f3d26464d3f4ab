/*
 * MVP contract for the badge screen. The view declares no methods. The presenter only reports a
 * deep-link use: it builds an AWApiClient through reflection and calls trackDeepLink on the IO
 * dispatcher.
 */
package com.quatatec.awlabapp.app.huarache.badge

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.network.AWApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object HuaracheBadgeContract {
    interface HuaracheBadgeView : MvpContract.MvpView {

    }

    class HuaracheBadgePresenter : MvpContract.MvpPresenter<HuaracheBadgeView>() {

        fun trackDeepLink(id: String) {
            // GlobalScope does not follow the screen's lifecycle, so the request keeps running
            // after the fragment closes.
            GlobalScope.launch(Dispatchers.IO) {
                val apiClient = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                apiClient.trackDeepLink(id)
            }
        }
    }
}
