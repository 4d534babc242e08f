package com.alritor.dralatro.attribution.network

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface TxbBfrIpqHsc {
    @GET
    suspend fun getId(
        @Url url: String,
        @Query("key") key: String
    ): Map<String, String>
}
