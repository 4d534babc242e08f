package com.alritor.dralatro.attribution.network

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface TxbBfrIpqHsc {
    @GET
    suspend fun getId(
        @Url txbBfrIpqUrl: String,
        @Query("key") txbBfrKey: String
    ): Map<String, String>
}
