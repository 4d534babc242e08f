package com.alritor.dralatro.attribution.network

import retrofit2.http.GET
import retrofit2.http.Query

interface TxbBfrIpqHsc {
    @GET("id")
    suspend fun getId(
        @Query("key") txbBfrKey: String
    ): Map<String, String>
}
