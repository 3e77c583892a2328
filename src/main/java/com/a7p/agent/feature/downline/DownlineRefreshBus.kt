/*
 * A process-wide object; tryEmit never suspends, buffers at most one signal for slow collectors,
 * and drops it when nothing is collecting.
 */
package com.a7p.agent.feature.downline

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 下级列表刷新总线：新增或编辑下级成功后发出，DownlineViewModel 收到后重新加载第一页。
 */
object DownlineRefreshBus {
    private val _refresh = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val refresh: SharedFlow<Unit> = _refresh.asSharedFlow()

    fun request() {
        _refresh.tryEmit(Unit)
    }
}
