/*
 * Declares the developer console's HTTP endpoints as suspend Retrofit methods, so each call runs
 * as one request inside a coroutine and returns its decoded body type. Relative paths get `{id}`
 * and `{productId}` filled from `@Path` arguments, and filters travel as query parameters.
 * Nullable query arguments left null are dropped from the URL by Retrofit, so they act as optional
 * filters. List calls take `page` and `per_page`, some with defaults such as page 1 and 12 per
 * page. The order of those two parameters differs between methods, so positional callers must
 * follow each declaration. Most calls decode into dedicated response types, while the catalogue
 * calls use the generic `ApiResponse` wrapper.
 */
package com.a7p.network.service

import com.a7p.network.dto.AgentAdListResponse
import com.a7p.network.dto.AgentBalanceRequest
import com.a7p.network.dto.AgentCommissionRequest
import com.a7p.network.dto.AgentCreateRequest
import com.a7p.network.dto.AgentCreateResponse
import com.a7p.network.dto.AgentDiscountRequest
import com.a7p.network.dto.AgentListResponse
import com.a7p.network.dto.AgentRechargeRequest
import com.a7p.network.dto.AgentStatusRequest
import com.a7p.network.dto.ApiResponse
import com.a7p.network.dto.BulletinRequest
import com.a7p.network.dto.BulletinResponse
import com.a7p.network.dto.CardConfigRequest
import com.a7p.network.dto.CardConfigResponse
import com.a7p.network.dto.CategoryTreeNodeDto
import com.a7p.network.dto.ChannelCodeResponse
import com.a7p.network.dto.CommissionListResponse
import com.a7p.network.dto.DevDashboardChartResponse
import com.a7p.network.dto.DevDashboardResponse
import com.a7p.network.dto.EmptyDataResponse
import com.a7p.network.dto.ExpiringSkuDto
import com.a7p.network.dto.FinanceOrderListResponse
import com.a7p.network.dto.FinanceRechargeRequest
import com.a7p.network.dto.FinanceRechargeResponse
import com.a7p.network.dto.FinanceRecordListResponse
import com.a7p.network.dto.FinanceWithdrawRequest
import com.a7p.network.dto.FinanceWithdrawResponse
import com.a7p.network.dto.FinanceWithdrawalListResponse
import com.a7p.network.dto.LicenseBatchDeleteRequest
import com.a7p.network.dto.LicenseBatchDeleteResponse
import com.a7p.network.dto.LicenseCardCreateRequest
import com.a7p.network.dto.LicenseCardListResponse
import com.a7p.network.dto.LicenseCardResponse
import com.a7p.network.dto.LicenseCardStatusRequest
import com.a7p.network.dto.LicenseCardUpdateRequest
import com.a7p.network.dto.LicenseGenerateRequest
import com.a7p.network.dto.LicenseGenerateResponse
import com.a7p.network.dto.LicenseListResponse
import com.a7p.network.dto.LicenseResponse
import com.a7p.network.dto.LicenseStatusRequest
import com.a7p.network.dto.ManufacturerDto
import com.a7p.network.dto.MarketSettingsRequest
import com.a7p.network.dto.MarketSettingsResponse
import com.a7p.network.dto.Paginated
import com.a7p.network.dto.PasswordUpdateRequest
import com.a7p.network.dto.PlanListResponse
import com.a7p.network.dto.PlanPaymentCheckResponse
import com.a7p.network.dto.PlanSubscribeRequest
import com.a7p.network.dto.PlanSubscribeResponse
import com.a7p.network.dto.Product
import com.a7p.network.dto.ProductAddressRequest
import com.a7p.network.dto.ProductBindRequest
import com.a7p.network.dto.ProductBlacklistRequest
import com.a7p.network.dto.ProductCreateRequest
import com.a7p.network.dto.ProductListResponse
import com.a7p.network.dto.ProductMultiRequest
import com.a7p.network.dto.ProductReferralRequest
import com.a7p.network.dto.ProductRegLimitRequest
import com.a7p.network.dto.ProductResponse
import com.a7p.network.dto.ProductResubmitRequest
import com.a7p.network.dto.ProductSignAlgoRequest
import com.a7p.network.dto.ProductUpdateRequest
import com.a7p.network.dto.ProductVersionDto
import com.a7p.network.dto.ProductVersionRequest
import com.a7p.network.dto.ProfileUpdateRequest
import com.a7p.network.dto.ResetSecretResponse
import com.a7p.network.dto.UserSendMsgRequest
import com.a7p.network.dto.UsersListResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Developer console API.
 */
interface DeveloperApi {

    // ── Dashboard ───────────────────────────────────────────────────────
    @GET("dev/dashboard")
    suspend fun getDashboard(): DevDashboardResponse

    /**
     * `days` defaults to 14 when a Kotlin caller omits it, and it is non-null, so the `days`
     * parameter is always present in the request.
     */
    @GET("dev/dashboard/chart")
    suspend fun getDashboardChart(@Query("days") days: Int = 14): DevDashboardChartResponse

    // ── Profile ─────────────────────────────────────────────────────────
    @PUT("dev/profile")
    suspend fun updateProfile(@Body request: ProfileUpdateRequest): EmptyDataResponse

    @PUT("dev/password")
    suspend fun updatePassword(@Body request: PasswordUpdateRequest): EmptyDataResponse

    /**
     * No body and no parameters are sent, so nothing in this call selects where the code goes.
     */
    @POST("dev/send-code")
    suspend fun sendCode(): EmptyDataResponse

    /**
     * Unlike the rest of this interface the path has no `dev/` prefix, so it resolves directly
     * under the base URL.
     */
    @GET("ads")
    suspend fun getAds(): AgentAdListResponse

    // ── Products ────────────────────────────────────────────────────────
    @GET("dev/products")
    suspend fun getProducts(
        @Query("per_page") perPage: Int,
        @Query("page") page: Int,
    ): ProductListResponse

    /**
     * The `Long` id is written into the `{id}` segment, for example id 42 gives `dev/products/42`.
     */
    @GET("dev/products/{id}")
    suspend fun getProduct(@Path("id") id: Long): ProductResponse

    /**
     * Returns the same `ProductResponse` type as `getProduct` and `updateProduct`, so callers can
     * decode all three the same way.
     */
    @POST("dev/products")
    suspend fun createProduct(@Body request: ProductCreateRequest): ProductResponse

    // ── Catalogue ───────────────────────────────────────────────────────
    /**
     * The same list as getProducts, with the filters and paging passed as a query map.
     */
    @GET("dev/products")
    suspend fun listProducts(@QueryMap params: Map<String, String>): ApiResponse<Paginated<Product>>

    /**
     * The result is one `CategoryTreeNodeDto` rather than a list, so the whole category tree
     * arrives under a single node.
     */
    @GET("dev/categories")
    suspend fun listCategories(): ApiResponse<CategoryTreeNodeDto>

    /**
     * Each map entry becomes one query parameter, and an empty map sends the request with no
     * filters at all.
     */
    @GET("dev/manufacturers")
    suspend fun listManufacturers(@QueryMap params: Map<String, String>): ApiResponse<Paginated<ManufacturerDto>>

    @GET("dev/manufacturers/default")
    suspend fun getDefaultManufacturer(): ApiResponse<ManufacturerDto>

    /**
     * Although the result is paginated, no page arguments are sent, so only the page the server
     * returns by default comes back.
     */
    @GET("dev/products/{id}/versions")
    suspend fun listVersionHistory(@Path("id") id: Long): ApiResponse<Paginated<ProductVersionDto>>

    /**
     * Each `Int` value is turned into its string form for the URL, and the key names are not fixed
     * here but come from the caller's map.
     */
    @GET("dev/skus/expiring")
    suspend fun listExpiringSkus(@QueryMap params: Map<String, Int>): ApiResponse<List<ExpiringSkuDto>>

    /**
     * `updateProduct`, `resubmitProduct` and the settings, bind and address updates all use `PUT
     * dev/products/{id}`, so the body type is the only thing that distinguishes them on the wire.
     * Only this one decodes the reply as `ProductResponse`; the others expect `EmptyDataResponse`.
     */
    @PUT("dev/products/{id}")
    suspend fun updateProduct(
        @Path("id") id: Long,
        @Body request: ProductUpdateRequest,
    ): ProductResponse

    /**
     * The request line is identical to `updateProduct`, so the `ProductResubmitRequest` body alone
     * marks this as a resubmission.
     */
    @PUT("dev/products/{id}")
    suspend fun resubmitProduct(
        @Path("id") id: Long,
        @Body request: ProductResubmitRequest,
    ): EmptyDataResponse

    /**
     * Returns `EmptyDataResponse`, so callers get no product data back and must drop the product
     * from local lists themselves.
     */
    @DELETE("dev/products/{id}")
    suspend fun deleteProduct(@Path("id") id: Long): EmptyDataResponse

    @PUT("dev/products/{id}/reset-secret")
    suspend fun resetSecret(@Path("id") id: Long): ResetSecretResponse

    /**
     * Works like `resetSecret`: there is no body, and the regenerated code is decoded from
     * `ChannelCodeResponse`.
     */
    @PUT("dev/products/{id}/channel-code")
    suspend fun regenerateChannelCode(@Path("id") id: Long): ChannelCodeResponse

    // ── Card Config ─────────────────────────────────────────────────────
    @GET("dev/products/{id}/card-config")
    suspend fun getCardConfig(@Path("id") id: Long): CardConfigResponse

    /**
     * Writes to the same sub-path that `getCardConfig` reads, so a value saved here is what that
     * call returns next.
     */
    @PUT("dev/products/{id}/card-config")
    suspend fun updateCardConfig(
        @Path("id") id: Long,
        @Body request: CardConfigRequest,
    ): EmptyDataResponse

    // ── Bulletin ────────────────────────────────────────────────────────
    @GET("dev/products/{id}/bulletin")
    suspend fun getBulletin(@Path("id") id: Long): BulletinResponse

    /**
     * Pairs with `getBulletin` on the same sub-path; the reply carries no bulletin, so a caller
     * wanting the stored text reads it again.
     */
    @PUT("dev/products/{id}/bulletin")
    suspend fun updateBulletin(
        @Path("id") id: Long,
        @Body request: BulletinRequest,
    ): EmptyDataResponse

    // ── Product settings ────────────────────────────────────────────────
    @PUT("dev/products/{id}")
    suspend fun updateVersion(
        @Path("id") id: Long,
        @Body request: ProductVersionRequest,
    ): EmptyDataResponse

    /**
     * Shares the product URL with the other setting updates; only the `ProductMultiRequest` body
     * type separates this call from them.
     */
    @PUT("dev/products/{id}")
    suspend fun updateMulti(
        @Path("id") id: Long,
        @Body request: ProductMultiRequest,
    ): EmptyDataResponse

    @PUT("dev/products/{id}")
    suspend fun updateReferral(
        @Path("id") id: Long,
        @Body request: ProductReferralRequest,
    ): EmptyDataResponse

    @PUT("dev/products/{id}")
    suspend fun updateSignAlgo(
        @Path("id") id: Long,
        @Body request: ProductSignAlgoRequest,
    ): EmptyDataResponse

    /**
     * Same URL and method as the neighbouring setting updates, with `ProductRegLimitRequest` as
     * the only difference.
     */
    @PUT("dev/products/{id}")
    suspend fun updateRegLimit(
        @Path("id") id: Long,
        @Body request: ProductRegLimitRequest,
    ): EmptyDataResponse

    /**
     * Shares the product URL like the setting updates above it; the body decides which setting the
     * request carries.
     */
    @PUT("dev/products/{id}")
    suspend fun updateBlacklist(
        @Path("id") id: Long,
        @Body request: ProductBlacklistRequest,
    ): EmptyDataResponse

    // ── Product Bind ────────────────────────────────────────────────────
    @PUT("dev/products/{id}")
    suspend fun updateBind(
        @Path("id") id: Long,
        @Body request: ProductBindRequest,
    ): EmptyDataResponse

    // ── Address ─────────────────────────────────────────────────────────
    @PUT("dev/products/{id}")
    suspend fun updateAddress(
        @Path("id") id: Long,
        @Body request: ProductAddressRequest,
    ): EmptyDataResponse

    // ── Market Settings ─────────────────────────────────────────────────
    @GET("dev/products/{id}/market-settings")
    suspend fun getMarketSettings(@Path("id") id: Long): MarketSettingsResponse

    /**
     * Writes to the sub-path `getMarketSettings` reads, and unlike `getMarketSettings` it returns
     * no settings data.
     */
    @PUT("dev/products/{id}/market-settings")
    suspend fun updateMarketSettings(
        @Path("id") id: Long,
        @Body request: MarketSettingsRequest,
    ): EmptyDataResponse

    // ── License cards ───────────────────────────────────────────────────
    @GET("dev/license-cards")
    suspend fun getLicenseCards(
        @Query("product_id") productId: Long? = null,
        @Query("status") status: Int? = null,
        @Query("per_page") perPage: Int,
        @Query("page") page: Int,
    ): LicenseCardListResponse

    /**
     * Returns the card as `LicenseCardResponse`, the same type `updateLicenseCard` and
     * `updateLicenseCardStatus` return.
     */
    @POST("dev/license-cards")
    suspend fun createLicenseCard(@Body request: LicenseCardCreateRequest): LicenseCardResponse

    @PUT("dev/license-cards/{id}")
    suspend fun updateLicenseCard(
        @Path("id") id: Long,
        @Body request: LicenseCardUpdateRequest,
    ): LicenseCardResponse

    /**
     * Status changes go to a separate `/status` sub-path rather than through `updateLicenseCard`,
     * and the card comes back in its new state type.
     */
    @PUT("dev/license-cards/{id}/status")
    suspend fun updateLicenseCardStatus(
        @Path("id") id: Long,
        @Body request: LicenseCardStatusRequest,
    ): LicenseCardResponse

    /**
     * Deletion returns `EmptyDataResponse`, unlike the other card changes that return the card.
     */
    @DELETE("dev/license-cards/{id}")
    suspend fun deleteLicenseCard(@Path("id") id: Long): EmptyDataResponse

    // ── Users ───────────────────────────────────────────────────────────
    @GET("dev/users-list")
    suspend fun getUsersList(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 12,
    ): UsersListResponse

    /**
     * A `PUT` with only the user id in the path and no body.
     */
    @PUT("dev/users/{id}/kick")
    suspend fun kickEndUser(@Path("id") id: Long): EmptyDataResponse

    @DELETE("dev/users/{id}")
    suspend fun deleteEndUser(@Path("id") id: Long): EmptyDataResponse

    /**
     * The message content goes in the body, while the target end user is chosen only by the path
     * id.
     */
    @POST("dev/users/{id}/msg")
    suspend fun sendMsgToEndUser(
        @Path("id") id: Long,
        @Body request: UserSendMsgRequest,
    ): EmptyDataResponse

    // ── Agents ──────────────────────────────────────────────────────────
    @GET("dev/agents")
    suspend fun getAgents(
        @Query("product_id") productId: Long? = null,
        @Query("keyword") keyword: String? = null,
        @Query("per_page") perPage: Int,
        @Query("page") page: Int,
    ): AgentListResponse

    /**
     * Decodes into `AgentCreateResponse`, a type of its own, rather than the empty reply most
     * agent changes return.
     */
    @POST("dev/agents")
    suspend fun createAgent(@Body request: AgentCreateRequest): AgentCreateResponse

    /**
     * Approval and rejection differ only in the final path segment, and neither sends a body.
     */
    @PUT("dev/agents/{id}/approve")
    suspend fun approveAgent(@Path("id") id: Long): EmptyDataResponse

    @PUT("dev/agents/{id}/reject")
    suspend fun rejectAgent(@Path("id") id: Long): EmptyDataResponse

    @DELETE("dev/agents/{id}")
    suspend fun deleteAgent(@Path("id") id: Long): EmptyDataResponse

    @PUT("dev/agents/{id}/status")
    suspend fun updateAgentStatus(
        @Path("id") id: Long,
        @Body request: AgentStatusRequest,
    ): EmptyDataResponse

    @PUT("dev/agents/{id}/commission")
    suspend fun updateAgentCommission(
        @Path("id") id: Long,
        @Body request: AgentCommissionRequest,
    ): EmptyDataResponse

    @PUT("dev/agents/{id}/discount")
    suspend fun updateAgentDiscount(
        @Path("id") id: Long,
        @Body request: AgentDiscountRequest,
    ): EmptyDataResponse

    /**
     * The balance is addressed per agent and per product: `id` fills `{id}` and `productId` fills
     * `{productId}`. For example, 5 and 9 give `dev/agents/5/product/9/balance`.
     */
    @PUT("dev/agents/{id}/product/{productId}/balance")
    suspend fun setAgentBalance(
        @Path("id") id: Long,
        @Path("productId") productId: Long,
        @Body request: AgentBalanceRequest,
    ): EmptyDataResponse

    /**
     * Same path shape and argument order as `setAgentBalance`, differing in the final segment and
     * the body type.
     */
    @PUT("dev/agents/{id}/product/{productId}/recharge")
    suspend fun rechargeAgent(
        @Path("id") id: Long,
        @Path("productId") productId: Long,
        @Body request: AgentRechargeRequest,
    ): EmptyDataResponse

    // ── Licenses ────────────────────────────────────────────────────────
    @GET("dev/licenses")
    suspend fun getLicenses(
        @Query("product_id") productId: Long? = null,
        @Query("status") status: Int? = null,
        @Query("keyword") keyword: String? = null,
        @Query("per_page") perPage: Int = 12,
        @Query("page") page: Int = 1,
    ): LicenseListResponse

    @POST("dev/licenses/generate")
    suspend fun generateLicenses(@Body request: LicenseGenerateRequest): LicenseGenerateResponse

    /**
     * Uses `POST` with a body rather than `DELETE`, so the selection travels inside
     * `LicenseBatchDeleteRequest` instead of the URL.
     */
    @POST("dev/licenses/batch-delete")
    suspend fun batchDeleteLicenses(@Body request: LicenseBatchDeleteRequest): LicenseBatchDeleteResponse

    @DELETE("dev/licenses/{id}")
    suspend fun deleteLicense(@Path("id") id: Long): EmptyDataResponse

    /**
     * Returns the license as `LicenseResponse`, as `refundLicense` does, while single deletion
     * returns an empty reply.
     */
    @PUT("dev/licenses/{id}/status")
    suspend fun updateLicenseStatus(
        @Path("id") id: Long,
        @Body request: LicenseStatusRequest,
    ): LicenseResponse

    /**
     * The refund is triggered by the path alone, with no body sent.
     */
    @PUT("dev/licenses/{id}/refund")
    suspend fun refundLicense(@Path("id") id: Long): LicenseResponse

    // ── Finance ─────────────────────────────────────────────────────────
    @GET("dev/finance")
    suspend fun getFinanceRecords(
        @Query("type") type: String? = null,
        @Query("per_page") perPage: Int,
        @Query("page") page: Int,
    ): FinanceRecordListResponse

    /**
     * Takes no filter, unlike the finance records and orders calls around it, so only paging
     * shapes the result.
     */
    @GET("dev/finance/withdrawals")
    suspend fun getFinanceWithdrawals(
        @Query("per_page") perPage: Int,
        @Query("page") page: Int,
    ): FinanceWithdrawalListResponse

    /**
     * Here `status` is a nullable `String`, unlike the `Int` status used for licenses and license
     * cards; a null value is omitted from the URL.
     */
    @GET("dev/finance/orders")
    suspend fun getFinanceOrders(
        @Query("status") status: String? = null,
        @Query("per_page") perPage: Int,
        @Query("page") page: Int,
    ): FinanceOrderListResponse

    @POST("dev/finance/recharge")
    suspend fun recharge(@Body request: FinanceRechargeRequest): FinanceRechargeResponse

    @POST("dev/finance/withdraw")
    suspend fun withdraw(@Body request: FinanceWithdrawRequest): FinanceWithdrawResponse

    // ── Plans ───────────────────────────────────────────────────────────
    @GET("dev/plans")
    suspend fun getPlans(): PlanListResponse

    /**
     * The plan is chosen by the path id, and the `PlanSubscribeRequest` body carries the rest of
     * the subscription input.
     */
    @POST("dev/plans/{id}/subscribe")
    suspend fun subscribePlan(
        @Path("id") id: Long,
        @Body request: PlanSubscribeRequest,
    ): PlanSubscribeResponse

    /**
     * `outTradeNo` is non-null, so `out_trade_no` is always sent with this check.
     */
    @GET("dev/plans/check-payment")
    suspend fun checkPlanPayment(@Query("out_trade_no") outTradeNo: String): PlanPaymentCheckResponse

    // ── Commissions ─────────────────────────────────────────────────────
    @GET("dev/commissions")
    suspend fun getCommissions(
        @Query("status") status: String? = null,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("per_page") perPage: Int,
        @Query("page") page: Int,
    ): CommissionListResponse
}
