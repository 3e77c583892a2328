/*
 * Runs a license-generation screen. It loads products, license cards and the wallet balance from
 * the repository into one state flow, takes the user's product, card, count, balance source and
 * remark, and then submits a generation request. Every change replaces the immutable state
 * snapshot through copy. The derived getters read the current snapshot on each access and are
 * never stored. After a successful submit, a one-shot message goes out on the events flow and load
 * runs again so the balances reflect the deduction.
 */
package com.a7p.agent.feature.licenses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.MoneyUtil
import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentDashboardProduct
import com.a7p.network.dto.AgentLicenseCard
import com.a7p.network.dto.AgentLicenseGenerateRequest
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

@HiltViewModel
class GenerateLicenseViewModel @Inject constructor(
    private val agentRepository: AgentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(GenerateLicenseUiState())
    val uiState: StateFlow<GenerateLicenseUiState> = _uiState.asStateFlow()

    /**
     * With no replay, a message emitted while nobody collects is dropped. The one-slot buffer lets
     * a single message wait for a slow collector without suspending the emitter.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    init { load() }

    fun load() {
        // Clears any earlier error before fetching, so a stale message does not stay on screen
        // during reload.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            var products = emptyList<AgentDashboardProduct>()
            var cards = emptyList<AgentLicenseCard>()
            var walletBal: String? = null

            // Both calls run one after the other. A failed call leaves its list empty and the
            // balance null without setting error, so a failure shows up only as empty pickers.
            val dashRes = agentRepository.getDashboard()
            if (dashRes is Resource.Success) {
                val dashData = dashRes.data.data
                products = dashData?.products ?: emptyList()
                walletBal = dashData?.walletBalance
            }

            val cardsRes = agentRepository.getLicenseCards()
            if (cardsRes is Resource.Success) {
                cards = cardsRes.data.data ?: emptyList()
            }

            // Loading ends in one update together with all the fetched data, so collectors never
            // see a half-filled state.
            _uiState.update {
                it.copy(isLoading = false, products = products, cards = cards, walletBalance = walletBal)
            }
        }
    }

    fun selectProduct(id: Long?) {
        // The card is cleared because filteredCards only offers cards whose productId matches the
        // selected product.
        _uiState.update { it.copy(selectedProductId = id, selectedCardId = null) }
    }

    fun selectCard(id: Long?) {
        _uiState.update { it.copy(selectedCardId = id) }
    }

    fun onCountChange(value: String) {
        // For example, "1a2b345" becomes "123". The 1-100 range is checked only in submit.
        val digits = value.filter { it.isDigit() }.take(3)
        _uiState.update { it.copy(count = digits) }
    }

    fun setBalanceSource(value: String) {
        _uiState.update { it.copy(balanceSource = value) }
    }

    fun onRemarkChange(value: String) {
        _uiState.update { it.copy(remark = value) }
    }

    /** 当前可选的卡类型（随产品切换） */
    val filteredCards: List<AgentLicenseCard>
        get() {
            val pid = _uiState.value.selectedProductId ?: return emptyList()
            return _uiState.value.cards.filter { it.productId == pid }
        }

    /** 当前选定产品的余额，未选定返回 null */
    val selectedProductBalance: String?
        get() = _uiState.value.products
            .firstOrNull { it.id == _uiState.value.selectedProductId }
            ?.balanceYuan

    /** 显示余额：扣费来源为 product 时为所选产品余额，否则为钱包余额 */
    val productBalanceDisplay: String?
        get() = if (_uiState.value.balanceSource == "product") selectedProductBalance else _uiState.value.walletBalance

    /** 前端估算预览价：card.price × count */
    val estimatedCost: String
        get() {
            val cards = _uiState.value.cards
            val card = cards.firstOrNull { it.id == _uiState.value.selectedCardId }
            val count = _uiState.value.count.toIntOrNull() ?: 0
            // A blank or non-numeric count parses to 0, so the preview shows "0.00".
            if (card == null || count <= 0) return "0.00"
            return MoneyUtil.multiply(card.price, count)
        }

    fun submit() {
        // This snapshot also supplies balanceSource and remark to the coroutine below.
        val state = _uiState.value
        // A second tap while a request runs sends nothing more.
        if (state.isSubmitting) return
        val productId = state.selectedProductId
        val cardId = state.selectedCardId
        val countInt = state.count.toIntOrNull()

        if (productId == null) {
            _uiState.update { it.copy(error = "请选择产品") }
            return
        }
        if (cardId == null) {
            _uiState.update { it.copy(error = "请选择卡类型") }
            return
        }
        // "150" gets through onCountChange's three-digit limit but is rejected here.
        if (countInt == null || countInt < 1 || countInt > 100) {
            _uiState.update { it.copy(error = "数量需为 1-100 的整数") }
            return
        }

        // The flag is set before launching, so a tap that lands before the request finishes hits
        // the guard above.
        _uiState.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            // A blank remark is sent as null instead of an empty string.
            val request = AgentLicenseGenerateRequest(
                productId,
                cardId,
                countInt,
                state.balanceSource,
                state.remark.ifBlank { null }
            )
            when (val res = agentRepository.generateLicense(request)) {
                is Resource.Success -> {
                    _uiState.update { it.copy(isSubmitting = false, result = res.data.data) }
                    _events.emit("卡密已生成")
                    load() // 余额已扣减，重新拉取可用余额
                }
                is Resource.Error -> {
                    // The submit error shares the field with validation messages and clears the
                    // busy flag so the user can retry.
                    _uiState.update { it.copy(isSubmitting = false, error = res.message) }
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun notify(msg: String) {
        // A coroutine is needed because emit is a suspending call.
        viewModelScope.launch { _events.emit(msg) }
    }
}
