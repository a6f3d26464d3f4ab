/*
 * Loads social posts through the Retrofit service, optionally filtered by provider, and turns the
 * call into a Result via awaitResult.
 */
package com.belvadex.atlas.socialwall

import com.belvadex.atlas.BaseApiClient
import com.belvadex.atlas.Filter
import com.belvadex.atlas.Result
import com.belvadex.atlas.awaitResult

class SocialWallApiClient: BaseApiClient<SocialWallApiService>() {

    override fun getInstanceApiService(): SocialWallApiService {
        return retrofit.create(SocialWallApiService::class.java)
    }

    suspend fun socialPosts(socialProvider: String?): Result<List<SocialWall>> {
        var filter: Filter? = null
        // Without a provider no Filter is built, so the request goes out unfiltered; a provider
        // such as "Twitter" is sent as "twitter".
        if (socialProvider != null) {
            filter = Filter()
            filter.addWhere("provider", socialProvider.toLowerCase())
        }
        return awaitResult(getInstanceApiService().socialPosts(filter))
    }

    companion object {
        @JvmField
        val version = "${javaClass.simpleName}:1.0.1-build0"
    }
}
