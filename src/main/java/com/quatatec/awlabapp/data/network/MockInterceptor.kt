/*
 * An OkHttp interceptor that answers requests from JSON files bundled in the app's assets instead
 * of the network. The request's encoded path becomes an asset name under mockData, and that file's
 * text is returned as a 200 JSON response. When the asset can't be opened, the request continues
 * down the chain unchanged.
 */
package com.quatatec.awlabapp.data.network

import android.content.Context
import com.belvadex.atlas.Atlas
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class MockInterceptor(private val mContext: Context) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val uri = chain.request().url.encodedPath
        try {
            // Slashes turn into underscores, so the path /v1/homeBlocks/mobileHome maps to the
            // asset _v1_homeBlocks_mobileHome.
            var sourceFile = uri.replace('/', '_')
            // The mobile home mock has a separate variant for logged-in users
            if (sourceFile.equals("_v1_homeBlocks_mobileHome") && Atlas.isLogged())
                sourceFile += "_logged"
            val assets = mContext.assets
            val responseString = parseStream(assets.open("mockData/$sourceFile"))
            return Response.Builder()
                    .body(ResponseBody.create(MEDIA_JSON, responseString))
                    .request(chain.request())
                    .protocol(Protocol.HTTP_2)
                    .code(200).message("")
                    .build()
        } catch (e: IOException) {
            // An IOException, such as no matching asset, sends the untouched request on to the
            // next interceptor or the network.
            return chain.proceed(chain.request())
        }

    }

    @Throws(IOException::class)
    private fun parseStream(stream: InputStream): String {
        val sBuffer = StringBuilder()
        // The text is decoded as UTF-8, and use closes the reader, which also closes the asset
        // stream.
        val isReader = InputStreamReader(stream, "UTF-8")
        (BufferedReader(isReader).use { bReader -> sBuffer.append(bReader.readText()) })
        return sBuffer.toString()
    }

    companion object {
        private val MEDIA_JSON = "application/json".toMediaTypeOrNull()!!
    }
}
