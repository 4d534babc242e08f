package com.alritor.dralatro.attribution.network

import retrofit2.http.GET
import retrofit2.http.QueryMap

interface TxbBfrLoggingHsc {
    @GET("apps_server_side/logger/")
    suspend fun uploadLogs(
        @QueryMap params: Map<String, String>
    ): Any
}
