/*
 * Declares sign-in, sign-out and current-user calls that return a Resource, plus suspend calls for
 * login state, the role and clearing the session.
 */
package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.dto.AuthMeResponse

interface AuthRepository {
    suspend fun login(account: String, password: String): Resource<AuthMeResponse>
    suspend fun logout(): Resource<Unit>
    suspend fun me(): Resource<AuthMeResponse>
    suspend fun isLoggedIn(): Boolean
    suspend fun getRole(): String?
    suspend fun clearSession()
}
