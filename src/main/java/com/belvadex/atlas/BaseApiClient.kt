package com.belvadex.atlas

import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of every API client: a Retrofit on the Atlas base URL and HTTP client, with the Gson this client configures.
 */
abstract class BaseApiClient<S> {

    protected val retrofit: Retrofit by lazy {
        val gsonBuilder = GsonBuilder()
        Atlas.configureGson(gsonBuilder)
        configureGsonBuilder(gsonBuilder)
        Retrofit.Builder()
            .baseUrl(Atlas.baseUrl)
            .client(Atlas.httpClient)
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .build()
    }

    abstract fun getInstanceApiService(): S

    @get:JvmName("instanceApiServiceProperty")
    val instanceApiService: S
        get() = getInstanceApiService()

    open fun configureGsonBuilder(gsonBuilder: GsonBuilder) {
    }
}
