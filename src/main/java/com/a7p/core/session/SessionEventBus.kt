/*
 * Broadcasts session-expiry signals through a shared flow that keeps no replay, so only active
 * collectors receive them.
 */
package com.a7p.core.session

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 全局会话事件总线：会话过期事件由 TokenAuthenticator 发出。
 */
object SessionEventBus {
    private val _onSessionExpired = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val onSessionExpired: SharedFlow<Unit> = _onSessionExpired.asSharedFlow()

    fun emitSessionExpired() {
        // Never suspends; the signal is dropped when no collector is active or the one-slot buffer
        // is full.
        _onSessionExpired.tryEmit(Unit)
    }
}
