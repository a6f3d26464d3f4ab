/*
 * Defines the social wall view contract and a presenter that loads posts from the Atlas client and
 * hands them to the view. A fetch shows the loader if asked, then splits the posts by provider on
 * success, or shows a toast and calls setError on failure, and it hides the loader in both cases.
 */
package com.quatatec.awlabapp.app.socialwall

import com.quatatec.awlabapp.app.base.MvpContract
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result
import com.belvadex.atlas.socialwall.SocialWall
import com.belvadex.atlas.socialwall.SocialWallApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SocialWallContract {
    interface SocialWallView : MvpContract.MvpView {
        fun setAllSocialList(list: List<SocialWall>)
        fun setInstagramList(list: List<SocialWall>)
        fun setYoutubeList(list: List<SocialWall>)
        fun setError()
    }

    class SocialWallPresenter : MvpContract.MvpPresenter<SocialWallView>() {
        fun getSocialWall(showLoader:Boolean = true) {
            GlobalScope.launch(Dispatchers.Main) {
                if (showLoader) view?.showLoader(true)
                // socialPosts is called with a null argument, and the coroutine suspends here on
                // the main dispatcher until it returns.
                when (val res = Atlas.getClient<SocialWallApiClient>().socialPosts(null)) {
                    is Result.Ok -> {
                        divideLists(res.value)
                    }
                    is Result.Error -> {
                        // A missing error description falls back to an empty toast text.
                        view?.showErrorToast(res.error.description ?: "")
                        view?.setError()
                    }
                }
                view?.showLoader(false)
            }
        }

        /**
         * A null list sends nothing to the view, not even empty lists. Provider matching is exact,
         * so a post from any other provider appears only in the full list.
         */
        private fun divideLists(list: List<SocialWall>?) {
            list?.let {
                val youtubeList = it.filter { socialWall ->
                    socialWall.provider == "youtube"
                }
                val instagramList = it.filter { socialWall ->
                    socialWall.provider == "instagram"
                }
                view?.setAllSocialList(it)
                view?.setYoutubeList(youtubeList)
                view?.setInstagramList(instagramList)
            }
        }
    }
}
