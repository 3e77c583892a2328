package com.a7p.agent.feature.withdraw

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * 提现记录刷新总线：提交提现申请成功后发出，WithdrawViewModel 收到后重新加载第一页。
 */
object WithdrawRefreshBus {
    private val _refresh = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val refresh: SharedFlow<Unit> = _refresh.asSharedFlow()

    fun request() {
        _refresh.tryEmit(Unit)
    }
}
