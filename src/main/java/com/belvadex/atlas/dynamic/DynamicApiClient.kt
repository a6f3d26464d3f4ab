/*
 * Retrofit client for the dynamic home-block and menu endpoints, whose Gson instance gets custom
 * deserializers for Row and RowItem; each request builds a fresh service proxy and awaits it as a
 * Result.
 */
package com.belvadex.atlas.dynamic

import com.google.gson.GsonBuilder
import com.belvadex.atlas.BaseApiClient
import com.belvadex.atlas.Result
import com.belvadex.atlas.awaitResult
import com.belvadex.dafne.Row
import com.belvadex.dafne.RowDeserializer
import com.belvadex.dafne.RowItem
import com.belvadex.dafne.RowItemDeserializer

class DynamicApiClient : BaseApiClient<DynamicApiService>() {

    companion object {
        @JvmField
        val version: String = "${this::class.java.simpleName}:1.0.0-build0"

        private var modelPackages: List<String> = emptyList()

        /**
         * Must run before configureGsonBuilder is called, because the RowItem deserializer reads
         * the first package at that point.
         */
        fun init(modelPackages: List<String>) {
            this.modelPackages = modelPackages
        }
    }

    override fun getInstanceApiService(): DynamicApiService = retrofit.create(DynamicApiService::class.java)

    override fun configureGsonBuilder(gsonBuilder: GsonBuilder) {
        super.configureGsonBuilder(gsonBuilder)
        gsonBuilder.registerTypeAdapter(Row::class.java, RowDeserializer())
        // With no packages set, the deserializer receives an empty string instead of failing.
        gsonBuilder.registerTypeAdapter(RowItem::class.java, RowItemDeserializer(modelPackages.getOrElse(0) { "" }))
    }

    suspend fun homeBlocks(): Result<List<Row>> =
        getInstanceApiService().homeBlocks().awaitResult()

    suspend fun menus(): Result<List<MenuItem>> =
        getInstanceApiService().menus().awaitResult()
}
