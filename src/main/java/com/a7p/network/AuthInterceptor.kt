/*
 * Adds a bearer Authorization header to each outgoing OkHttp request, reading the token from the
 * session store once per request.
 */
package com.a7p.network

import com.a7p.core.datastore.SessionDataStore
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求拦截器：token 非空时注入 Authorization。
 */
class AuthInterceptor @Inject constructor(
    private val sessionDataStore: SessionDataStore
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // 同步读取 token（runBlocking，OkHttp 拦截器非 suspend 环境）
        val token = runBlocking { sessionDataStore.getToken() }
        val req = chain.request().newBuilder().apply {
            // A null or blank token leaves the request unchanged, so unauthenticated calls still
            // go out.
            if (!token.isNullOrBlank()) {
                header("Authorization", "Bearer $token")
            }
        }.build()
        return chain.proceed(req)
    }
}
