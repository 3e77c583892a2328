/*
 * Declares the developer-side data operations, grouped into products, catalog, agents, license
 * cards, marketing, finance, end-user licenses, dashboard and account, and extras. Every member is
 * a suspend function, so callers need a coroutine. Nearly all results come wrapped in Resource;
 * only the two paging helpers at the end return bare lists. Records are addressed by Long ids, and
 * each product setting is written through its own request type against a product id.
 */
package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentAd
import com.a7p.network.dto.AgentCreateRequest
import com.a7p.network.dto.AgentListData
import com.a7p.network.dto.BulletinData
import com.a7p.network.dto.BulletinRequest
import com.a7p.network.dto.CardConfigData
import com.a7p.network.dto.CardConfigRequest
import com.a7p.network.dto.CategoryTreeNodeDto
import com.a7p.network.dto.ChannelCodeData
import com.a7p.network.dto.CommissionListData
import com.a7p.network.dto.DevDashboardChartData
import com.a7p.network.dto.DevDashboardData
import com.a7p.network.dto.ExpiringSkuDto
import com.a7p.network.dto.FinanceOrderListData
import com.a7p.network.dto.FinanceRechargeData
import com.a7p.network.dto.FinanceRecordListData
import com.a7p.network.dto.FinanceWithdrawData
import com.a7p.network.dto.FinanceWithdrawalListData
import com.a7p.network.dto.LicenseBatchDeleteData
import com.a7p.network.dto.LicenseCard
import com.a7p.network.dto.LicenseCardCreateRequest
import com.a7p.network.dto.LicenseCardListData
import com.a7p.network.dto.LicenseCardUpdateRequest
import com.a7p.network.dto.LicenseGenerateData
import com.a7p.network.dto.LicenseGenerateRequest
import com.a7p.network.dto.LicenseItem
import com.a7p.network.dto.ManufacturerDto
import com.a7p.network.dto.MarketSettingsData
import com.a7p.network.dto.MarketSettingsRequest
import com.a7p.network.dto.Paginated
import com.a7p.network.dto.PasswordUpdateRequest
import com.a7p.network.dto.PlanListData
import com.a7p.network.dto.PlanPaymentCheckData
import com.a7p.network.dto.PlanSubscribeData
import com.a7p.network.dto.Product
import com.a7p.network.dto.ProductAddressRequest
import com.a7p.network.dto.ProductBindRequest
import com.a7p.network.dto.ProductBlacklistRequest
import com.a7p.network.dto.ProductCreateRequest
import com.a7p.network.dto.ProductListData
import com.a7p.network.dto.ProductMultiRequest
import com.a7p.network.dto.ProductReferralRequest
import com.a7p.network.dto.ProductRegLimitRequest
import com.a7p.network.dto.ProductResubmitRequest
import com.a7p.network.dto.ProductSignAlgoRequest
import com.a7p.network.dto.ProductUpdateRequest
import com.a7p.network.dto.ProductVersionDto
import com.a7p.network.dto.ProductVersionRequest
import com.a7p.network.dto.ProfileUpdateRequest
import com.a7p.network.dto.ResetSecretData
import com.a7p.network.dto.UsersListItem

/**
 * Defaults declared here are the ones every implementation uses, because a Kotlin override cannot
 * declare its own. Changing one changes the result for every caller that omits that argument.
 */
interface DeveloperRepository {
    // ==================== 开发者 - 商品管理 ====================
    suspend fun getProducts(page: Int, perPage: Int): Resource<ProductListData>
    suspend fun getProduct(id: Long): Resource<Product>
    /**
     * Returns the created Product, whereas updateProduct yields only Unit, so fresh product data
     * after an update has to come from getProduct.
     */
    suspend fun createProduct(request: ProductCreateRequest): Resource<Product>
    suspend fun updateProduct(id: Long, request: ProductUpdateRequest): Resource<Unit>
    suspend fun deleteProduct(id: Long): Resource<Unit>
    /**
     * Besides createProduct, this is the only product write here that returns data.
     */
    suspend fun resetSecret(id: Long): Resource<ResetSecretData>
    /**
     * This and the following update methods through updateReferral each write one settings group
     * of a product, so changing several groups takes several calls.
     */
    suspend fun updateAddress(id: Long, request: ProductAddressRequest): Resource<Unit>
    suspend fun updateBlacklist(id: Long, request: ProductBlacklistRequest): Resource<Unit>
    suspend fun updateRegLimit(id: Long, request: ProductRegLimitRequest): Resource<Unit>
    suspend fun updateVersion(id: Long, request: ProductVersionRequest): Resource<Unit>
    suspend fun updateBind(id: Long, request: ProductBindRequest): Resource<Unit>
    suspend fun updateMulti(id: Long, request: ProductMultiRequest): Resource<Unit>
    suspend fun updateSignAlgo(id: Long, request: ProductSignAlgoRequest): Resource<Unit>
    suspend fun updateCardConfig(id: Long, request: CardConfigRequest): Resource<Unit>
    /**
     * The only product setting in this section with a matching read.
     */
    suspend fun getCardConfig(id: Long): Resource<CardConfigData>
    suspend fun updateReferral(id: Long, request: ProductReferralRequest): Resource<Unit>
    suspend fun resubmitProduct(id: Long, request: ProductResubmitRequest): Resource<Unit>

    // ==================== 开发者 - 商品目录 ====================
    /**
     * params become the query string; null values are left out.
     */
    suspend fun listProducts(params: Map<String, Any?>): Resource<Paginated<Product>>
    /**
     * Returns a single tree node, not a list.
     */
    suspend fun listCategories(): Resource<CategoryTreeNodeDto>
    /**
     * Takes the same kind of free-form parameter map as listProducts.
     */
    suspend fun listManufacturers(params: Map<String, Any?>): Resource<Paginated<ManufacturerDto>>
    /**
     * The nullable type lets a successful result carry no manufacturer, so callers must handle
     * null data.
     */
    suspend fun getDefaultManufacturer(): Resource<ManufacturerDto?>
    /**
     * The result is Paginated, yet no page argument is taken.
     */
    suspend fun listVersionHistory(id: Long): Resource<Paginated<ProductVersionDto>>
    /**
     * Returns a plain list, not a Paginated one.
     */
    suspend fun listExpiringSkus(days: Int): Resource<List<ExpiringSkuDto>>

    // ==================== 开发者 - 代理商管理 ====================
    suspend fun getAgents(
        page: Int, perPage: Int,
        productId: Long? = null, keyword: String? = null
    ): Resource<AgentListData>

    suspend fun approveAgent(id: Long): Resource<Unit>
    suspend fun rejectAgent(id: Long): Resource<Unit>
    /**
     * Discount takes an Int named percent while commission takes a Double rate; nothing here fixes
     * the rate's scale.
     */
    suspend fun updateAgentDiscount(id: Long, percent: Int): Resource<Unit>
    suspend fun updateAgentCommission(id: Long, rate: Double): Resource<Unit>
    /**
     * Status codes are bare Ints with no meaning defined here.
     */
    suspend fun updateAgentStatus(id: Long, status: Int): Resource<Unit>
    /**
     * Returns Unit, so the new agent's id is not handed back.
     */
    suspend fun createAgent(req: AgentCreateRequest): Resource<Unit>
    suspend fun deleteAgent(id: Long): Resource<Unit>

    // ==================== 开发者 - 卡密管理 ====================
    suspend fun getLicenseCards(
        page: Int, perPage: Int,
        productId: Long? = null, status: Int? = null
    ): Resource<LicenseCardListData>

    suspend fun createLicenseCard(request: LicenseCardCreateRequest): Resource<LicenseCard>
    suspend fun updateLicenseCard(id: Long, request: LicenseCardUpdateRequest): Resource<LicenseCard>
    suspend fun deleteLicenseCard(id: Long): Resource<Unit>
    /**
     * Returns the updated card, unlike updateAgentStatus, which returns Unit.
     */
    suspend fun updateLicenseCardStatus(id: Long, status: Int): Resource<LicenseCard>

    // ==================== 开发者 - 营销设置 ====================
    suspend fun getBulletin(id: Long): Resource<BulletinData>
    suspend fun updateBulletin(id: Long, request: BulletinRequest): Resource<Unit>
    suspend fun getMarketSettings(id: Long): Resource<MarketSettingsData>
    suspend fun updateMarketSettings(id: Long, request: MarketSettingsRequest): Resource<Unit>
    /**
     * Takes no id, unlike the other marketing calls.
     */
    suspend fun getAds(): Resource<List<AgentAd>>

    // ==================== 开发者 - 财务管理 ====================
    suspend fun getFinanceRecords(type: String? = null, page: Int, perPage: Int): Resource<FinanceRecordListData>
    /**
     * status defaults to null but comes before the required page and perPage, so leaving it out
     * means naming them, e.g. getFinanceOrders(page = 1, perPage = 20). getFinanceRecords works
     * the same way.
     */
    suspend fun getFinanceOrders(status: String? = null, page: Int, perPage: Int): Resource<FinanceOrderListData>
    suspend fun getFinanceWithdrawals(page: Int, perPage: Int): Resource<FinanceWithdrawalListData>
    /**
     * Has no perPage argument, unlike the other finance lists; start and end are strings whose
     * format is not fixed here.
     */
    suspend fun getCommissions(status: String? = null, start: String? = null, end: String? = null, page: Int): Resource<CommissionListData>
    /**
     * Amounts here are Strings, while rechargeAgent and setAgentBalance take a Double.
     */
    suspend fun recharge(amount: String): Resource<FinanceRechargeData>
    suspend fun withdraw(amount: String, alipayAccount: String, realName: String): Resource<FinanceWithdrawData>

    // ==================== 开发者 - 用户管理 ====================
    suspend fun getLicenses(
        page: Int, perPage: Int,
        productId: Long? = null, status: Int? = null,
        keyword: String? = null
    ): Resource<Paginated<LicenseItem>>

    /**
     * remark is optional and defaults to null; the call returns a LicenseItem rather than Unit.
     */
    suspend fun updateLicenseStatus(id: Long, status: Int, remark: String? = null): Resource<LicenseItem>
    /**
     * Returns a LicenseItem rather than Unit.
     */
    suspend fun refundLicense(id: Long): Resource<LicenseItem>
    suspend fun deleteLicense(id: Long): Resource<Unit>
    suspend fun kickEndUser(id: Long): Resource<Unit>
    suspend fun sendMsgToEndUser(id: Long, content: String): Resource<Unit>
    suspend fun deleteEndUser(id: Long): Resource<Unit>

    // ==================== 开发者 - 仪表盘与账户 ====================
    suspend fun getDashboard(): Resource<DevDashboardData>
    /**
     * days defaults to 14 when omitted.
     */
    suspend fun getDashboardChart(days: Int = 14): Resource<DevDashboardChartData>
    suspend fun sendCode(): Resource<Unit>
    suspend fun updatePassword(request: PasswordUpdateRequest): Resource<Unit>
    suspend fun updateProfile(request: ProfileUpdateRequest): Resource<Unit>

    // ==================== 开发者 - 扩展 ====================
    suspend fun regenerateChannelCode(id: Long): Resource<ChannelCodeData>
    /**
     * Returns LicenseBatchDeleteData instead of Unit, unlike the single deleteLicense.
     */
    suspend fun batchDeleteLicenses(ids: List<Long>): Resource<LicenseBatchDeleteData>
    suspend fun generateLicenses(request: LicenseGenerateRequest): Resource<LicenseGenerateData>
    suspend fun getPlans(): Resource<PlanListData>
    suspend fun subscribePlan(id: Long, type: String): Resource<PlanSubscribeData>
    /**
     * Keyed by a trade number string rather than a Long id.
     */
    suspend fun checkPlanPayment(outTradeNo: String): Resource<PlanPaymentCheckData>
    /**
     * Shares its argument list with setAgentBalance: agent id, product id, Double amount and a
     * reason string.
     */
    suspend fun rechargeAgent(id: Long, productId: Long, amount: Double, reason: String): Resource<Unit>
    suspend fun setAgentBalance(id: Long, productId: Long, amount: Double, reason: String): Resource<Unit>

    // ==================== 开发者 - 分页列表 ====================
    suspend fun getUsersList(page: Int = 1): List<UsersListItem>
    /**
     * Shares its name with the Resource-returning getLicenses above. A call with only a page, or
     * with no arguments, resolves here, while one passing perPage goes there. Like getUsersList,
     * it returns a bare List with no Resource to inspect.
     */
    suspend fun getLicenses(page: Int = 1): List<LicenseItem>
}
