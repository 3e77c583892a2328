/*
 * Runs status changes and deletion for one license through the repository on viewModelScope, shows
 * progress and results in a StateFlow and sends one-off messages through a SharedFlow. Each action
 * first sets isWorking and clears the error, then either stores the success outcome and emits a
 * message, or stores the error message.
 */
package com.a7p.agent.feature.licenses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentLicenseStatusRequest
import com.a7p.network.repository.AgentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 卡密详情页 ViewModel。负责操作后的反馈。
 */
@HiltViewModel
class LicenseDetailViewModel @Inject constructor(
    private val agentRepository: AgentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(LicenseDetailUiState())
    val uiState: StateFlow<LicenseDetailUiState> = _uiState.asStateFlow()

    /**
     * With no replay, a message emitted while nothing collects is lost; the single extra slot lets
     * one message be buffered for a slow collector.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    fun updateStatus(id: Long, status: Int) {
        // This runs synchronously before launching, so the UI sees the busy state and loses any
        // stale error at once.
        _uiState.update { it.copy(isWorking = true, error = null) }
        viewModelScope.launch {
            when (val r = agentRepository.updateLicenseStatus(id, AgentLicenseStatusRequest(status))) {
                is Resource.Success -> {
                    _uiState.update { it.copy(isWorking = false, statusChanged = true, newStatus = status) }
                    // Only status 0 gives the restored message; any other value, such as 2, gives
                    // the disabled message.
                    _events.emit(if (status == 0) "已恢复为未使用" else "已禁用该卡密")
                }
                is Resource.Error -> {
                    // isWorking is cleared on both branches so the screen never stays busy after a
                    // failure.
                    _uiState.update { it.copy(isWorking = false, error = r.message) }
                }
                is Resource.Loading -> Unit
            }
        }
    }

    fun delete(id: Long) {
        _uiState.update { it.copy(isWorking = true, error = null) }
        viewModelScope.launch {
            when (val r = agentRepository.deleteLicense(id)) {
                is Resource.Success -> {
                    _uiState.update { it.copy(isWorking = false, deleted = true) }
                    _events.emit("卡密已删除")
                }
                is Resource.Error -> {
                    _uiState.update { it.copy(isWorking = false, error = r.message) }
                }
                is Resource.Loading -> Unit
            }
        }
    }

    /**
     * emit suspends, so it is launched here to let non-suspending callers send a message.
     */
    fun notify(msg: String) {
        viewModelScope.launch { _events.emit(msg) }
    }
}
