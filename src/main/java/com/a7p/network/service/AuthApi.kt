/*
 * Login, logout and current-user lookup as suspending Retrofit calls. logout declares no return
 * type, so its reply body is discarded and only HTTP failures surface, as exceptions.
 */
package com.a7p.network.service

import com.a7p.network.dto.AuthLoginRequest
import com.a7p.network.dto.AuthLoginResponse
import com.a7p.network.dto.AuthMeResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {

    @POST("auth/login")
    suspend fun login(@Body request: AuthLoginRequest): AuthLoginResponse

    @POST("auth/logout")
    suspend fun logout()

    @GET("auth/me")
    suspend fun me(): AuthMeResponse
}
