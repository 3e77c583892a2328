/*
 * Logs in against the remote auth API and keeps the local session in the data store. Login posts
 * the credentials, saves the returned token, fetches the current user, and then saves the token,
 * the user as JSON and the role together. The network methods catch every throwable and return
 * Resource.error with the code and message from parseLoginError. isLoggedIn, getRole and
 * clearSession only read or clear the store.
 */
package com.a7p.network.repository

import com.a7p.core.common.ErrorCode
import com.a7p.core.common.Resource
import com.a7p.core.datastore.SessionDataStore
import com.a7p.network.dto.AuthLoginRequest
import com.a7p.network.dto.AuthLoginResponse
import com.a7p.network.dto.AuthMeResponse
import com.a7p.network.dto.ValidationErrorResponse
import com.a7p.network.service.AuthApi
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/**
 * 认证仓库实现
 */
class AuthRepositoryImpl @Inject constructor(
    private val authApi: AuthApi,
    private val sessionDataStore: SessionDataStore,
    private val json: Json
) : AuthRepository {

    override suspend fun login(account: String, password: String): Resource<AuthMeResponse> {
        return try {
            // 1. 登录获取 token
            val loginResponse: AuthLoginResponse = authApi.login(AuthLoginRequest(account, password))
            val token = loginResponse.data?.token

            // A null or blank token returns an error with ErrorCode.UNKNOWN before anything is
            // saved, preferring the server's message.
            if (token.isNullOrBlank()) {
                return Resource.error(ErrorCode.UNKNOWN, loginResponse.message ?: "登录失败：响应未返回 token")
            }

            // 2. 保存 token
            sessionDataStore.saveToken(token)

            // 3. 获取用户信息; if it fails the token just saved is dropped, so no half session stays
            val meResponse = try { authApi.me() } catch (e: Throwable) { sessionDataStore.clear(); throw e }
            // The whole me response is stored as JSON through the injected serializer. The role
            // becomes an empty string when data or role is absent.
            val userJson = json.encodeToString<AuthMeResponse>(meResponse)
            val role = meResponse.data?.role ?: ""

            // 4. 统一保存会话信息
            sessionDataStore.saveSession(
                token,
                userJson,
                role
            )

            Resource.success(meResponse)
        } catch (e: Throwable) {
            // Failures from both the login call and the me call end here, so a 422 from either one
            // surfaces its first field message.
            val (code, msg) = parseLoginError(e)
            Resource.error(code, msg)
        }
    }

    override suspend fun logout(): Resource<Unit> {
        return try {
            // If the server logout throws, the local session is kept and an error is returned
            // instead.
            authApi.logout()
            // 服务端退出成功后清除本地会话
            sessionDataStore.clear()
            Resource.success(Unit)
        } catch (e: Throwable) {
            val (code, msg) = parseLoginError(e)
            Resource.error(code, msg)
        }
    }

    override suspend fun me(): Resource<AuthMeResponse> {
        return try {
            val response = authApi.me()
            Resource.success(response)
        } catch (e: Throwable) {
            val (code, msg) = parseLoginError(e)
            Resource.error(code, msg)
        }
    }

    override suspend fun isLoggedIn(): Boolean {
        val token = sessionDataStore.getToken()
        // A blank stored token counts as logged out, the same as no token.
        return !token.isNullOrBlank()
    }

    override suspend fun getRole(): String? {
        return sessionDataStore.getRole()
    }

    override suspend fun clearSession() {
        sessionDataStore.clear()
    }

    /** 根据异常类型映射到对应 code */
    private fun mapError(throwable: Throwable): Int {
        // SocketTimeoutException is a subclass of IOException, so it must be checked first or it
        // would map to NETWORK. An HttpException passes its raw HTTP status through as the code.
        return when (throwable) {
            is SocketTimeoutException -> ErrorCode.TIMEOUT
            is IOException -> ErrorCode.NETWORK
            is HttpException -> throwable.code()
            else -> ErrorCode.UNKNOWN
        }
    }

    /**
     * 解析登录/校验相关异常，提取后端 422 验证错误中的真实消息。
     * 返回 Pair(httpCode, message)，能解析到 errors 中的具体字段错误时用它；
     * 否则回退到状态码映射的通用消息。
     */
    private fun parseLoginError(throwable: Throwable): Pair<Int, String> {
        if (throwable is HttpException) {
            val statusCode = throwable.code()
            if (statusCode == 422) {
                val body = throwable.response()?.errorBody()?.string()
                if (!body.isNullOrBlank()) {
                    try {
                        val parser = Json { ignoreUnknownKeys = true }
                        // For example, the body {"errors":{"account":["A","B"]}} yields 422 with
                        // "A". Without errors, the top-level message is used, then the fixed text.
                        val parsed = parser.decodeFromString<ValidationErrorResponse>(body)
                        val firstErr = parsed.errors?.values?.firstOrNull()?.firstOrNull()
                            ?: parsed.message
                            ?: "账号或密码错误"
                        return statusCode to firstErr
                    } catch (_: Throwable) {
                        // 解析失败则走下方通用分支
                    }
                }
                // An empty 422 body, or one that fails to parse, falls back to the fixed
                // account-or-password message.
                return statusCode to "账号或密码错误"
            }
            // Any other HTTP status keeps its own code together with the exception's message.
            return statusCode to (throwable.message ?: "请求失败")
        }
        val code = mapError(throwable)
        return code to (throwable.message ?: "操作失败")
    }
}
