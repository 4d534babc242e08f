package com.alritor.dralatro.attribution.network

import com.alritor.dralatro.ndl.fgt.TxbBfrConfig

import retrofit2.http.GET
import retrofit2.http.QueryMap

interface TxbBfrCheckerHsc {
    @GET("apps_server_side/checker/")
    suspend fun getStatus(
        @QueryMap params: Map<String, String>
    ): TxbBfrConfig
}
