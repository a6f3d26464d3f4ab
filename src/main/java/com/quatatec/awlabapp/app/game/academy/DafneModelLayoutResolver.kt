/*
 * Maps a list item model to the layout resource used to draw it, so an adapter can choose a row
 * layout from the item's runtime type alone. The object implements the plain function type (Any)
 * -> Int, so it can be passed anywhere such a lambda is expected, and it holds no state.
 */
package com.quatatec.awlabapp.app.game.academy

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.BannerCell
import com.quatatec.awlabapp.data.models.BlogCell
import com.quatatec.awlabapp.data.models.FanizeLarge
import com.quatatec.awlabapp.data.models.FanizeLiveQuiz
import com.quatatec.awlabapp.data.models.FanizeMedium
import com.quatatec.awlabapp.data.models.HomeBlockCountdown
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.RegisterModel
import com.quatatec.awlabapp.data.models.SocialContest
import com.quatatec.awlabapp.data.models.SocialWallModel
import com.quatatec.awlabapp.data.models.StoreLocatorModel
import com.belvadex.dafne.Block

object DafneModelLayoutResolver :
    (Any) -> Int {

    override fun invoke(model: Any): Int {
        // Branches are tested from top to bottom and the first matching is-check wins, so a model
        // that matches two of these types gets the earlier layout. BannerCell and Block both
        // resolve to the same banner layout. Any type not listed here, even a plain String, falls
        // through to the default layout.
        return when (model) {
            is FanizeMedium -> R.layout.view_discovery_social
            is FanizeLarge -> R.layout.view_discovery_quiz
            is RegisterModel -> R.layout.view_discovery_register_model
            is StoreLocatorModel -> R.layout.view_discovery_store
            is BannerCell -> R.layout.view_discovery_banner
            is BlogCell -> R.layout.view_discovery_blog
            is SocialWallModel -> R.layout.view_discovery_social_wall
            is FanizeLiveQuiz -> R.layout.view_discovery_quiz_adidas
            is SocialContest -> R.layout.view_discovery_contest
            is Block -> R.layout.view_discovery_banner
            is HuntContest -> R.layout.view_discovery_hunt
            is AirBlow -> R.layout.view_discovery_nike_hunt
            is HomeBlockCountdown -> R.layout.view_discovery_block_countdown
            else -> R.layout.view_discovery_default
        }
    }
}
