/*
 * Loads social wall posts and sends likes. Each request runs in a coroutine on the main
 * dispatcher, with the loader shown before it and hidden after. Success hands the list to the
 * view, and failure shows the error description as a toast and then calls setError. The Adidas
 * feed and likes go through the shared game configuration, the dancing feed goes through an API
 * client instance, and a successful like reloads the Adidas feed.
 */
package com.quatatec.awlabapp.app.socialwall

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.game.config.GameConfigurationObject
import com.quatatec.awlabapp.data.models.SocialWallAdidas
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SocialWallAdidasContract {

    interface SocialWallView: MvpContract.MvpView{
        fun setAllSocialList(list:List<SocialWallAdidas>)
        fun setError()
    }

    class SocialWallPresenter : MvpContract.MvpPresenter<SocialWallView>() {

        fun getSocialWallAdidas(){
            GlobalScope.launch (Dispatchers.Main){
                view?.showLoader(true)
                // The view is read with ?. at each step, so a null view skips those calls while
                // the request still runs, and an Ok carrying a null value leaves the current list
                // unchanged.
                when(val res = GameConfigurationObject.gameConfiguration.newSocialWall()){
                    is Result.Ok -> { res.value?.let { view?.setAllSocialList(it) }}
                    is Result.Error -> {
                        view?.showErrorToast(res.error.description?:"")
                        view?.setError()
                    }
                }
                view?.showLoader(false)
            }
        }

        fun getSocialWallDancing(){
            GlobalScope.launch (Dispatchers.Main){
                view?.showLoader(true)
                // The API client is created reflectively from its class name
                val awapi = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                when(val res = awapi.newSocialWallDancing()){
                    is Result.Ok -> { res.value?.let { view?.setAllSocialList(it) }}
                    is Result.Error -> {
                        view?.showErrorToast(res.error.description?:"")
                        view?.setError()
                    }
                }
                view?.showLoader(false)
            }
        }

        fun doLike(id:String){
            GlobalScope.launch (Dispatchers.Main){
                view?.showLoader(true)
                when(val res = GameConfigurationObject.gameConfiguration.doLike(id)){
                    is Result.Ok -> {
                        // The reload launches its own coroutine with its own loader cycle,
                        // separate from this one.
                        getSocialWallAdidas()
                    }
                    is Result.Error -> {
                        view?.showErrorToast(res.error.description?:"")
                        view?.setError()
                    }
                }
                view?.showLoader(false)
            }
        }
    }
}
