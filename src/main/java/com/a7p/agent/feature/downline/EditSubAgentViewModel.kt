/*
 * Holds the state of an edit form for one sub-agent and sends the edits through AgentRepository.
 * At construction it loads the record named by the saved "id" argument and copies its fields into
 * EditSubAgentUiState as editable text. The on…Change methods then change that state one field at
 * a time. save() checks a snapshot of the state, builds a SubAgentUpdateRequest and reports
 * success through the one-shot events flow.
 */
package com.a7p.agent.feature.downline

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.RateUtil
import com.a7p.core.common.Resource
import com.a7p.core.common.SubAgentStatus
import com.a7p.network.dto.SubAgentRecord
import com.a7p.network.dto.SubAgentUpdateRequest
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

/** 编辑用户页 ViewModel：加载详情预填、调用编辑接口 */
@HiltViewModel
class EditSubAgentViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * The "id" argument is read as a String. If it is missing or not numeric, the id becomes 0,
     * and 0 is still passed to both repository calls.
     */
    private val subAgentId: Long = savedStateHandle.get<String>("id")?.toLongOrNull() ?: 0L

    private val _uiState = MutableStateFlow(EditSubAgentUiState(id = subAgentId))
    val uiState: StateFlow<EditSubAgentUiState> = _uiState.asStateFlow()

    /**
     * There is no replay, so a Success emitted while nothing is collecting is lost. The one-slot
     * buffer lets emit return without waiting for a slow collector.
     */
    private val _events = MutableSharedFlow<EditSubAgentEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<EditSubAgentEvent> = _events.asSharedFlow()

    init {
        // Starting the load here means the form is filled without a call from the screen.
        // loadDetail stays public so it can be run again.
        loadDetail()
    }

    /** 加载子用户详情，并把昵称/联系方式/佣金/状态回显为可编辑表单值 */
    fun loadDetail() {
        // Any earlier error is cleared before the request, so a retry does not keep showing an old
        // message.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = agentRepository.getSubAgentDetail(subAgentId)) {
                is Resource.Success -> {
                    // A successful response with a null data field falls back to an empty record.
                    // Text fields then become empty strings and the status becomes NORMAL.
                    val detail = result.data.data ?: SubAgentRecord()
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            loaded = true,
                            penName = detail.user?.penName.orEmpty(),
                            phone = detail.user?.phone.orEmpty(),
                            email = detail.user?.email.orEmpty(),
                            commissionRateText = RateUtil.formatPercent(detail.commissionRate),
                            discountRateText = RateUtil.formatPercent(detail.discountRate),
                            status = detail.status ?: SubAgentStatus.NORMAL,
                        )
                    }
                }
                is Resource.Error -> _uiState.update {
                    // loaded is set on failure too. It marks that the attempt finished, not that
                    // data arrived.
                    it.copy(isLoading = false, loaded = true, errorMessage = result.message)
                }
                is Resource.Loading -> Unit
            }
        }
    }

    fun onPenNameChange(value: String) = _uiState.update { it.copy(penName = value) }
    fun onPhoneChange(value: String) = _uiState.update { it.copy(phone = value) }
    fun onEmailChange(value: String) = _uiState.update { it.copy(email = value) }
    fun onCommissionRateChange(value: String) = _uiState.update { it.copy(commissionRateText = value) }
    fun onDiscountRateChange(value: String) = _uiState.update { it.copy(discountRateText = value) }
    fun onStatusChange(value: Int) {
        // PENDING cannot be picked here. The state can be PENDING only if the loaded record had
        // that status.
        if (value != SubAgentStatus.PENDING) _uiState.update { it.copy(status = value) }
    }

    /** 本地校验后调用编辑接口 */
    fun save() {
        // save works on a snapshot taken at this point. Edits made while the request is in flight
        // are not sent.
        val state = _uiState.value
        if (state.penName.isBlank()) {
            _uiState.update { it.copy(errorMessage = "请填写昵称") }
            return
        }
        // Email is optional. When it is given, it is trimmed before being matched against the
        // regex.
        if (state.email.isNotBlank() && !EMAIL_REGEX.matches(state.email.trim())) {
            _uiState.update { it.copy(errorMessage = "邮箱格式不正确") }
            return
        }
        // A blank rate becomes null and is left out of the request. Non-blank text that
        // parsePercent returns null for stops the save with the range message.
        val commissionRate = if (state.commissionRateText.isBlank()) null
        else RateUtil.parsePercent(state.commissionRateText)
            ?: run { _uiState.update { it.copy(errorMessage = "佣金比例需在 0~100% 之间") }; return }
        val discountRate = if (state.discountRateText.isBlank()) null
        else RateUtil.parsePercent(state.discountRateText)
            ?: run { _uiState.update { it.copy(errorMessage = "折扣率需在 0~100% 之间") }; return }
        // 状态为 0 时不提交
        val status = if (state.status == SubAgentStatus.PENDING) null else state.status

        // isLoading is set before the coroutine starts, so the UI sees it at once.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val request = SubAgentUpdateRequest(
                penName = state.penName.trim(),
                phone = state.phone.trim().ifBlank { null },
                email = state.email.trim().ifBlank { null },
                commissionRate = commissionRate,
                discountRate = discountRate,
                status = status,
            )
            // On success only isLoading is cleared and the event is sent. On error the message
            // from the repository is shown.
            when (val result = agentRepository.updateSubAgent(subAgentId, request)) {
                is Resource.Success -> {
                    _uiState.update { it.copy(isLoading = false) }
                    _events.emit(EditSubAgentEvent.Success)
                }
                is Resource.Error -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.message)
                }
                is Resource.Loading -> Unit
            }
        }
    }

    companion object {
        internal val EMAIL_REGEX = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    }
}
