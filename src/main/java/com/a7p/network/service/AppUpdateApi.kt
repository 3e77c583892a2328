/*
 * Asks the server about an app update. Callers must pass version, while platform and package fall
 * back to fixed defaults.
 */
package com.a7p.network.service

import com.a7p.network.dto.AppUpdateResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface AppUpdateApi {
    @GET("api/app/check-update")
    suspend fun checkUpdate(
        @Query("platform") platform: String = "android",
        @Query("version") version: String,
        @Query("package") packageName: String = "com.a7p.developer",
    ): AppUpdateResponse
}
