/*
 * Declares the agent account's remote operations: dashboard and profile, sub-agent management,
 * finance and withdrawals, sales, card pricing, commissions, ads, tokens and licenses. Every
 * method is a suspend function, so it must be called from a coroutine, and each wraps its payload
 * in a Resource. Paging and filter defaults are set here, so implementations inherit them and, by
 * Kotlin's rules, cannot restate them on their overrides.
 */
package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentAd
import com.a7p.network.dto.AgentCardPriceListResponse
import com.a7p.network.dto.AgentCardPriceUpdateRequest
import com.a7p.network.dto.AgentCodeResponse
import com.a7p.network.dto.AgentDashboardResponse
import com.a7p.network.dto.AgentFinanceListResponse
import com.a7p.network.dto.AgentLicenseCardListResponse
import com.a7p.network.dto.AgentLicenseGenerateRequest
import com.a7p.network.dto.AgentLicenseGenerateResponse
import com.a7p.network.dto.AgentLicenseListResponse
import com.a7p.network.dto.AgentLicenseStatusRequest
import com.a7p.network.dto.AgentMessageResponse
import com.a7p.network.dto.AgentPasswordRequest
import com.a7p.network.dto.AgentProfileResponse
import com.a7p.network.dto.AgentProfileUpdateRequest
import com.a7p.network.dto.AgentSalesListResponse
import com.a7p.network.dto.AgentSimpleResponse
import com.a7p.network.dto.AgentTokenResetResponse
import com.a7p.network.dto.AgentTokenResponse
import com.a7p.network.dto.CommissionListResponse
import com.a7p.network.dto.FinanceRechargeResponse
import com.a7p.network.dto.SubAgentCreateRequest
import com.a7p.network.dto.SubAgentCreateResponse
import com.a7p.network.dto.SubAgentDetailResponse
import com.a7p.network.dto.SubAgentListResponse
import com.a7p.network.dto.SubAgentPasswordRequest
import com.a7p.network.dto.SubAgentUpdateRequest
import com.a7p.network.dto.WithdrawalCreateRequest
import com.a7p.network.dto.WithdrawalCreateResponse
import com.a7p.network.dto.WithdrawalListResponse

interface AgentRepository {
    suspend fun getDashboard(): Resource<AgentDashboardResponse>
    suspend fun getProfile(): Resource<AgentProfileResponse>
    suspend fun updateProfile(req: AgentProfileUpdateRequest): Resource<AgentSimpleResponse>
    suspend fun sendCode(): Resource<AgentCodeResponse>
    /**
     * Returns the same response type as sendCode, not the AgentSimpleResponse that updateProfile
     * returns.
     */
    suspend fun updatePassword(req: AgentPasswordRequest): Resource<AgentCodeResponse>
    /**
     * Keyword and status have no defaults, so callers must pass them, using null to leave a filter
     * unset; paging defaults to page 1 with 20 per page.
     */
    suspend fun getSubAgents(keyword: String?, status: String?, page: Int = 1, perPage: Int = 20): Resource<SubAgentListResponse>
    suspend fun getSubAgentDetail(id: Long): Resource<SubAgentDetailResponse>
    suspend fun createSubAgent(req: SubAgentCreateRequest): Resource<SubAgentCreateResponse>
    suspend fun updateSubAgent(id: Long, req: SubAgentUpdateRequest): Resource<AgentMessageResponse>
    suspend fun updateSubAgentPassword(id: Long, req: SubAgentPasswordRequest): Resource<AgentMessageResponse>
    /**
     * Unlike the other paged lists, finance records default to 15 per page, and the type filter
     * may be left out.
     */
    suspend fun getFinance(type: String? = null, page: Int = 1, perPage: Int = 15): Resource<AgentFinanceListResponse>
    suspend fun recharge(amount: Double): Resource<FinanceRechargeResponse>
    /**
     * As with getSubAgents, status has no default and must always be given, even as null.
     */
    suspend fun getWithdrawals(status: String?, page: Int = 1, perPage: Int = 20): Resource<WithdrawalListResponse>
    suspend fun createWithdrawal(req: WithdrawalCreateRequest): Resource<WithdrawalCreateResponse>
    suspend fun getSales(startDate: String? = null, endDate: String? = null, page: Int = 1, perPage: Int = 20): Resource<AgentSalesListResponse>
    suspend fun getCardPrices(productId: Long? = null): Resource<AgentCardPriceListResponse>
    suspend fun updateCardPrice(req: AgentCardPriceUpdateRequest): Resource<AgentMessageResponse>
    /**
     * Status has no default here either, while page and perPage fall back to 1 and 20.
     */
    suspend fun getCommissions(status: String?, page: Int = 1, perPage: Int = 20): Resource<CommissionListResponse>
    /**
     * Ads come back as a bare list inside the Resource, not wrapped in a response object like the
     * other calls.
     */
    suspend fun getAds(): Resource<List<AgentAd>>
    suspend fun getTokens(): Resource<AgentTokenResponse>
    suspend fun resetToken(id: Long): Resource<AgentTokenResetResponse>
    /**
     * Status is an Int here, unlike the String status filters on sub-agents, withdrawals and
     * commissions; every filter defaults to null.
     */
    suspend fun getLicenses(status: Int? = null, productId: Long? = null, keyword: String? = null, page: Int = 1, perPage: Int = 20): Resource<AgentLicenseListResponse>
    suspend fun updateLicenseStatus(id: Long, req: AgentLicenseStatusRequest): Resource<AgentMessageResponse>
    suspend fun deleteLicense(id: Long): Resource<AgentMessageResponse>
    suspend fun getLicenseCards(): Resource<AgentLicenseCardListResponse>
    suspend fun generateLicense(req: AgentLicenseGenerateRequest): Resource<AgentLicenseGenerateResponse>
}
