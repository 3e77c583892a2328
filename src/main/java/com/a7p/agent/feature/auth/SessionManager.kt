/*
 * Keeps no state of its own, so every answer reflects the repository at the moment of the call;
 * all three functions suspend and must be called from a coroutine.
 */
package com.a7p.agent.feature.auth

import com.a7p.network.repository.AuthRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 会话入口：启动检查、角色读取与清除本地会话，均委托给 AuthRepository。
 */
@Singleton
class SessionManager @Inject constructor(
    private val authRepository: AuthRepository,
) {
    suspend fun isLoggedIn(): Boolean = authRepository.isLoggedIn()

    suspend fun getRole(): String? = authRepository.getRole()

    suspend fun clearSession() = authRepository.clearSession()
}
