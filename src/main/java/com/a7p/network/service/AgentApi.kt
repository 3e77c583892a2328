/*
 * Suspending Retrofit endpoints for the agent back office, grouped by area, each returning a
 * parsed response DTO. Retrofit builds the implementation from these annotations. Each relative
 * path is resolved against the client's base URL, so the bare "ads" path has no "agent/" prefix
 * while every other path here has one. @Query arguments become URL parameters, @Path ids are
 * substituted into the URL, and @Body objects are serialized by the configured converter. Calls
 * must run inside a coroutine, and a non-2xx reply throws HttpException instead of returning a
 * DTO.
 */
package com.a7p.network.service

import com.a7p.network.dto.AgentAdListResponse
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
import com.a7p.network.dto.AgentSelfRechargeRequest
import com.a7p.network.dto.AgentSimpleResponse
import com.a7p.network.dto.AgentTokenResetRequest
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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AgentApi {

    // ─── Dashboard ─────────────────────────────

    @GET("agent/dashboard")
    suspend fun getDashboard(): AgentDashboardResponse

    /**
     * A null startDate or endDate is left out of the query string, so that bound is not sent.
     * Paging starts at page 1 with 20 rows per page, as in the other list calls except getFinance,
     * which defaults to 15.
     */
    @GET("agent/sales")
    suspend fun getSales(
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("per_page") perPage: Int = 20,
        @Query("page") page: Int = 1,
    ): AgentSalesListResponse

    // ─── License ───────────────────────────────

    @GET("agent/licenses")
    suspend fun getLicenses(
        @Query("status") status: Int? = null,
        @Query("product_id") productId: Long? = null,
        @Query("keyword") keyword: String? = null,
        @Query("per_page") perPage: Int = 20,
        @Query("page") page: Int = 1,
    ): AgentLicenseListResponse

    /**
     * Only a request body is sent here; the list filters above play no part in generation.
     */
    @POST("agent/licenses/generate")
    suspend fun generateLicense(@Body req: AgentLicenseGenerateRequest): AgentLicenseGenerateResponse

    /**
     * The id fills the {id} segment, so id 42 targets agent/licenses/42/status; the new status
     * travels in the body.
     */
    @PUT("agent/licenses/{id}/status")
    suspend fun updateLicenseStatus(@Path("id") id: Long, @Body req: AgentLicenseStatusRequest): AgentMessageResponse

    /**
     * A DELETE carries no body, so the license is chosen only by the id in the path.
     */
    @DELETE("agent/licenses/{id}")
    suspend fun deleteLicense(@Path("id") id: Long): AgentMessageResponse

    // ─── Tokens ────────────────────────────────

    @GET("agent/token")
    suspend fun getTokens(): AgentTokenResponse

    /**
     * Resetting is a POST with a body, while getTokens is a plain GET with no parameters.
     */
    @POST("agent/token/reset")
    suspend fun resetToken(@Body req: AgentTokenResetRequest): AgentTokenResetResponse

    // ─── Finance ───────────────────────────────

    @GET("agent/finance")
    suspend fun getFinance(
        @Query("type") type: String? = null,
        @Query("per_page") perPage: Int = 15,
        @Query("page") page: Int = 1,
    ): AgentFinanceListResponse

    @POST("agent/finance/recharge")
    suspend fun recharge(@Body req: AgentSelfRechargeRequest): FinanceRechargeResponse

    // ─── Commissions ───────────────────────────

    @GET("agent/commissions")
    suspend fun getCommissions(
        @Query("status") status: String? = null,
        @Query("per_page") perPage: Int = 20,
        @Query("page") page: Int = 1,
    ): CommissionListResponse

    // ─── Sub-Agents ────────────────────────────

    @GET("agent/subagents")
    suspend fun getSubAgents(
        @Query("keyword") keyword: String? = null,
        @Query("status") status: String? = null,
        @Query("per_page") perPage: Int = 20,
        @Query("page") page: Int = 1,
    ): SubAgentListResponse

    /**
     * The same {id} segment addresses the detail, update and password endpoints for one sub-agent.
     */
    @GET("agent/subagents/{id}")
    suspend fun getSubAgentDetail(@Path("id") id: Long): SubAgentDetailResponse

    /**
     * Creation posts to the same agent/subagents path that getSubAgents reads; the HTTP method
     * alone separates the two.
     */
    @POST("agent/subagents")
    suspend fun createSubAgent(@Body req: SubAgentCreateRequest): SubAgentCreateResponse

    @PUT("agent/subagents/{id}")
    suspend fun updateSubAgent(@Path("id") id: Long, @Body req: SubAgentUpdateRequest): AgentMessageResponse

    /**
     * A sub-agent's password is changed through its own PUT path under the id, not through
     * updateSubAgent.
     */
    @PUT("agent/subagents/{id}/password")
    suspend fun updateSubAgentPassword(@Path("id") id: Long, @Body req: SubAgentPasswordRequest): AgentMessageResponse

    // ─── Profile ───────────────────────────────

    @GET("agent/profile")
    suspend fun getProfile(): AgentProfileResponse

    @PUT("agent/profile")
    suspend fun updateProfile(@Body req: AgentProfileUpdateRequest): AgentSimpleResponse

    /**
     * The agent's own password change returns AgentCodeResponse, the same type that sendCode
     * returns.
     */
    @PUT("agent/password")
    suspend fun updatePassword(@Body req: AgentPasswordRequest): AgentCodeResponse

    /**
     * A POST with no body and no parameters.
     */
    @POST("agent/send-code")
    suspend fun sendCode(): AgentCodeResponse

    // ─── Ads ───────────────────────────────────

    @GET("ads")
    suspend fun getAds(): AgentAdListResponse

    // ─── License Cards ─────────────────────────

    @GET("agent/license-cards")
    suspend fun getLicenseCards(): AgentLicenseCardListResponse

    // ─── Withdrawals ───────────────────────────

    @GET("agent/withdrawals")
    suspend fun getWithdrawals(
        @Query("status") status: String? = null,
        @Query("per_page") perPage: Int = 20,
        @Query("page") page: Int = 1,
    ): WithdrawalListResponse

    /**
     * Creation posts to the same agent/withdrawals path that getWithdrawals reads, and its
     * optional status filter is omitted when null.
     */
    @POST("agent/withdrawals")
    suspend fun createWithdrawal(@Body req: WithdrawalCreateRequest): WithdrawalCreateResponse

    // ─── Card Prices ───────────────────────────

    @GET("agent/card-prices")
    suspend fun getCardPrices(
        @Query("product_id") productId: Long? = null,
    ): AgentCardPriceListResponse

    /**
     * Prices are read from the same path with an optional product_id filter, omitted when null.
     * The PUT names its target in the body, not in the URL.
     */
    @PUT("agent/card-prices")
    suspend fun updateCardPrice(@Body req: AgentCardPriceUpdateRequest): AgentMessageResponse
}
