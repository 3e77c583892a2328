/*
 * Wraps every developer-API call in a suspend method that returns a Resource, so callers get
 * either a success value or an error with a message and, for thrown exceptions, a code from
 * mapError. Each method calls the injected DeveloperApi once, inspects the returned envelope's
 * code (0 or 200 means accepted) and, for calls that return a payload, also requires non-null
 * data. Exceptions are caught by runCatching or try and go through mapError, which turns timeouts,
 * I/O failures and HTTP errors into Int codes. The only instance state is the injected API, so
 * calls share nothing and can run in any order. A few methods differ: getDefaultManufacturer
 * accepts null data, createAgent prefers field errors, and the two list-returning methods let
 * exceptions reach the caller.
 */
package com.a7p.network.repository

import com.a7p.core.common.ErrorCode
import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentAd
import com.a7p.network.dto.AgentBalanceRequest
import com.a7p.network.dto.AgentCommissionRequest
import com.a7p.network.dto.AgentCreateRequest
import com.a7p.network.dto.AgentDiscountRequest
import com.a7p.network.dto.AgentListData
import com.a7p.network.dto.AgentRechargeRequest
import com.a7p.network.dto.AgentStatusRequest
import com.a7p.network.dto.ApiEnvelope
import com.a7p.network.dto.BulletinData
import com.a7p.network.dto.BulletinRequest
import com.a7p.network.dto.CardConfigData
import com.a7p.network.dto.CardConfigRequest
import com.a7p.network.dto.CategoryTreeNodeDto
import com.a7p.network.dto.ChannelCodeData
import com.a7p.network.dto.CodeMessageEnvelope
import com.a7p.network.dto.CommissionListData
import com.a7p.network.dto.DevDashboardChartData
import com.a7p.network.dto.DevDashboardData
import com.a7p.network.dto.ExpiringSkuDto
import com.a7p.network.dto.FinanceOrderListData
import com.a7p.network.dto.FinanceRechargeData
import com.a7p.network.dto.FinanceRechargeRequest
import com.a7p.network.dto.FinanceRecordListData
import com.a7p.network.dto.FinanceWithdrawData
import com.a7p.network.dto.FinanceWithdrawRequest
import com.a7p.network.dto.FinanceWithdrawalListData
import com.a7p.network.dto.LicenseBatchDeleteData
import com.a7p.network.dto.LicenseBatchDeleteRequest
import com.a7p.network.dto.LicenseCard
import com.a7p.network.dto.LicenseCardCreateRequest
import com.a7p.network.dto.LicenseCardListData
import com.a7p.network.dto.LicenseCardStatusRequest
import com.a7p.network.dto.LicenseCardUpdateRequest
import com.a7p.network.dto.LicenseGenerateData
import com.a7p.network.dto.LicenseGenerateRequest
import com.a7p.network.dto.LicenseItem
import com.a7p.network.dto.LicenseStatusRequest
import com.a7p.network.dto.ManufacturerDto
import com.a7p.network.dto.MarketSettingsData
import com.a7p.network.dto.MarketSettingsRequest
import com.a7p.network.dto.Paginated
import com.a7p.network.dto.PasswordUpdateRequest
import com.a7p.network.dto.PlanListData
import com.a7p.network.dto.PlanPaymentCheckData
import com.a7p.network.dto.PlanSubscribeData
import com.a7p.network.dto.PlanSubscribeRequest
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
import com.a7p.network.dto.UserSendMsgRequest
import com.a7p.network.dto.UsersListItem
import com.a7p.network.service.DeveloperApi
import com.a7p.network.userMessage

import java.io.IOException
import java.net.SocketTimeoutException

import javax.inject.Inject

import retrofit2.HttpException

// Repository implementation that wraps the developer API calls for the dashboard, ads and products
// and turns their results or failures into Resource values.
class DeveloperRepositoryImpl @Inject constructor(
    private val developerApi: DeveloperApi,
) : DeveloperRepository {

    /**
     * The repository keeps no copy of the result, so every refresh of the dashboard means calling
     * this method again. The envelope code is checked, not only whether the call returned.
     */
    override suspend fun getDashboard(): Resource<DevDashboardData> = runCatching {
        // Anything this call throws, such as a retrofit HttpException or an IOException, is caught
        // by runCatching and handled in onFailure below. Only an envelope that was actually
        // returned reaches onSuccess.
        developerApi.getDashboard()
    }.fold(
        onSuccess = { response ->
            val data = response.data
            // Codes 0 and 200 both count as success; anything else or a missing payload is an error
            if (response.code != 0 && response.code != 200 || data == null) {
                // Because && binds tighter than ||, the test reads (code not 0 and not 200) or
                // data null. For example, code 500 with data and code 200 with null data both end
                // here. No code is attached, only the server message or the fixed fallback text.
                Resource.error(message = response.message ?: "数据为空")
            } else {
                // data is a local val, so the null check above smart-casts it to non-null here.
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    /**
     * days goes to the server unchanged. There is no range check here, so zero or a negative value
     * is sent as is.
     */
    override suspend fun getDashboardChart(days: Int): Resource<DevDashboardChartData> = runCatching {
        developerApi.getDashboardChart(days = days)
    }.fold(
        onSuccess = { response ->
            val data = response.data
            if (response.code != 0 && response.code != 200 || data == null) {
                // A server rejection and a missing chart payload produce the same kind of error,
                // with no error code attached.
                Resource.error(message = response.message ?: "数据为空")
            } else {
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    /**
     * An empty list is not null, so a success code with [] gives success(emptyList()). Only a null
     * list is treated as an error.
     */
    override suspend fun getAds(): Resource<List<AgentAd>> = runCatching {
        developerApi.getAds()
    }.fold(
        onSuccess = { response ->
            val data = response.data
            if (response.code != 0 && response.code != 200 || data == null) {
                Resource.error(message = response.message ?: "数据为空")
            } else {
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    override suspend fun getProducts(page: Int, perPage: Int): Resource<ProductListData> = runCatching {
        // Arguments are passed by position with perPage first and page second, which is the
        // reverse of this method's own parameter order. This order has to match the declaration in
        // DeveloperApi, or the page and page size would be exchanged.
        developerApi.getProducts(perPage, page)
    }.fold(
        onSuccess = { response ->
            val data = response.data
            if (response.code != 0 && response.code != 200 || data == null) {
                Resource.error(message = response.message ?: "数据为空")
            } else {
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    override suspend fun getProduct(id: Long): Resource<Product> = runCatching {
        // id is passed through unchanged. An unknown id shows up here either as a rejected
        // envelope or as a thrown HttpException, depending on what the server sends.
        developerApi.getProduct(id = id)
    }.fold(
        onSuccess = { response ->
            val data = response.data
            if (response.code != 0 && response.code != 200 || data == null) {
                Resource.error(message = response.message ?: "数据为空")
            } else {
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    override suspend fun createProduct(request: ProductCreateRequest): Resource<Product> = runCatching {
        // A create call that the server accepts but answers without a Product body is reported as
        // an error, so callers only see success when they hold the created Product.
        developerApi.createProduct(request = request)
    }.fold(
        onSuccess = { response ->
            val data = response.data
            if (response.code != 0 && response.code != 200 || data == null) {
                Resource.error(message = response.message ?: "数据为空")
            } else {
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    /**
     * Every call is wrapped in runCatching, so a thrown exception becomes Resource.error with a code
     * from mapError and a user message, instead of reaching the caller.
     */
    // Codes 0 and 200 both mean success.
    override suspend fun updateProduct(id: Long, request: ProductUpdateRequest): Resource<Unit> =
        runCatching { developerApi.updateProduct(id, request) }.fold(
            onSuccess = { envelope ->
                if (envelope.code != 0 && envelope.code != 200) Resource.error(message = envelope.message ?: "操作失败")
                else Resource.success(Unit)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    /**
     * params go through toQueryMap first. For example, mapOf("page" to 1, "kw" to null) sends only
     * page=1, as the string "1". resourceOf then applies the code-and-data test to the result.
     */
    override suspend fun listProducts(params: Map<String, Any?>): Resource<Paginated<Product>> =
        resourceOf(runCatching { developerApi.listProducts(params.toQueryMap()) })

    /**
     * The result is a single root node, not a list. A null root becomes an error through
     * resourceOf.
     */
    override suspend fun listCategories(): Resource<CategoryTreeNodeDto> =
        resourceOf(runCatching { developerApi.listCategories() })

    /**
     * This uses the same query conversion as listProducts, so a null filter value is dropped
     * instead of being sent.
     */
    override suspend fun listManufacturers(params: Map<String, Any?>): Resource<Paginated<ManufacturerDto>> =
        resourceOf(runCatching { developerApi.listManufacturers(params.toQueryMap()) })

    // A successful response without data counts as an error.
    override suspend fun resetSecret(id: Long): Resource<ResetSecretData> =
        runCatching { developerApi.resetSecret(id) }.fold(
            onSuccess = { envelope ->
                val data = envelope.data
                if (envelope.code != 0 && envelope.code != 200 || data == null) Resource.error(message = envelope.message ?: "数据为空")
                else Resource.success(data)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    /**
     * Unlike the other getters, an accepted code with null data gives success(null), which the
     * nullable result type allows, so callers must handle having no default. A rejection keeps
     * envelope.code as the error code and takes its text from msgOrFallback. This is the only
     * method here that passes the server's code through on a rejection.
     */
    override suspend fun getDefaultManufacturer(): Resource<ManufacturerDto?> =
        runCatching { developerApi.getDefaultManufacturer() }.fold(
            onSuccess = { envelope ->
                if (envelope.code == 0 || envelope.code == 200) Resource.success(envelope.data)
                else Resource.error(envelope.code, envelope.msgOrFallback("获取默认制造商失败"))
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    /**
     * Only the product id is sent. No paging arguments are passed from here, even though the
     * result is Paginated.
     */
    override suspend fun listVersionHistory(id: Long): Resource<Paginated<ProductVersionDto>> =
        resourceOf(runCatching { developerApi.listVersionHistory(id) })

    /**
     * days is wrapped in a one-entry map, so days=7 sends {"days": 7}. It skips toQueryMap because
     * the value is a non-null Int and there is nothing to filter.
     */
    override suspend fun listExpiringSkus(days: Int): Resource<List<ExpiringSkuDto>> =
        resourceOf(runCatching { developerApi.listExpiringSkus(mapOf("days" to days)) })

    /**
     * Only the code is checked, and any data in the envelope is ignored. When message is null, a
     * rejection gets the fixed fallback text.
     */
    override suspend fun deleteProduct(id: Long): Resource<Unit> =
        runCatching { developerApi.deleteProduct(id) }.fold(
            onSuccess = { envelope ->
                if (envelope.code != 0 && envelope.code != 200) Resource.error(message = envelope.message ?: "操作失败")
                else Resource.success(Unit)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    /**
     * This follows the same code-only test as deleteProduct. The request object is passed through
     * without any checks.
     */
    override suspend fun updateVersion(id: Long, request: ProductVersionRequest): Resource<Unit> =
        runCatching { developerApi.updateVersion(id, request) }.fold(
            onSuccess = { envelope ->
                if (envelope.code != 0 && envelope.code != 200) Resource.error(message = envelope.message ?: "操作失败")
                else Resource.success(Unit)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    /**
     * The signature-algorithm request is forwarded as is. Whether the chosen value is valid is
     * left to the server's response code.
     */
    override suspend fun updateSignAlgo(id: Long, request: ProductSignAlgoRequest): Resource<Unit> =
        runCatching { developerApi.updateSignAlgo(id, request) }.fold(
            onSuccess = { envelope ->
                if (envelope.code != 0 && envelope.code != 200) Resource.error(message = envelope.message ?: "操作失败")
                else Resource.success(Unit)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    /**
     * This has the same shape as updateVersion: an accepted code gives success(Unit), and anything
     * else gives an error without a code.
     */
    override suspend fun updateBind(id: Long, request: ProductBindRequest): Resource<Unit> =
        runCatching { developerApi.updateBind(id, request) }.fold(
            onSuccess = { envelope ->
                if (envelope.code != 0 && envelope.code != 200) Resource.error(message = envelope.message ?: "操作失败")
                else Resource.success(Unit)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    // Suspend methods that send product update requests to the developer API and turn
    // the outcome into a Resource. A response code other than 0 or 200 is an error.
    override suspend fun updateRegLimit(id: Long, request: ProductRegLimitRequest): Resource<Unit> = try {
        // The call runs inside try, so an exception thrown here, including one raised for an HTTP
        // error status, skips the code check and goes to the catch below.
        val env = developerApi.updateRegLimit(id, request)
        // Codes 0 and 200 both count as success. Any other code gives an error with the server's
        // message, or the fixed fallback text when message is null. Only the catch path sets
        // the code, so a server rejection carries no mapped code.
        if (env.code != 0 && env.code != 200) Resource.error(message = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        // mapError picks TIMEOUT, NETWORK, the HTTP status or UNKNOWN, and the text comes from
        // userMessage on the same throwable.
        Resource.error(code = mapError(throwable), message = throwable.userMessage())
    }

    override suspend fun updateMulti(id: Long, request: ProductMultiRequest): Resource<Unit> = try {
        // This uses the same try pattern as updateRegLimit. The multi-device settings request is
        // sent unchanged.
        val env = developerApi.updateMulti(id, request)
        // Any data in the envelope is ignored, and only the code decides the result.
        if (env.code != 0 && env.code != 200) Resource.error(message = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        Resource.error(code = mapError(throwable), message = throwable.userMessage())
    }

    override suspend fun updateAddress(id: Long, request: ProductAddressRequest): Resource<Unit> = try {
        // The address request is forwarded as is. The server decides whether it is valid, and a
        // rejection returns its message.
        val env = developerApi.updateAddress(id, request)
        if (env.code != 0 && env.code != 200) Resource.error(message = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        Resource.error(code = mapError(throwable), message = throwable.userMessage())
    }

    override suspend fun updateReferral(id: Long, request: ProductReferralRequest): Resource<Unit> = try {
        // This follows the same code-only rule as the other product updates in this group.
        val env = developerApi.updateReferral(id, request)
        if (env.code != 0 && env.code != 200) Resource.error(message = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        Resource.error(code = mapError(throwable), message = throwable.userMessage())
    }

    override suspend fun updateBlacklist(id: Long, request: ProductBlacklistRequest): Resource<Unit> = try {
        // The blacklist request is passed through without changes, and only codes 0 and 200 count
        // as success.
        val env = developerApi.updateBlacklist(id, request)
        if (env.code != 0 && env.code != 200) Resource.error(message = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        Resource.error(code = mapError(throwable), message = throwable.userMessage())
    }

    override suspend fun resubmitProduct(id: Long, request: ProductResubmitRequest): Resource<Unit> = try {
        // A resubmission is judged only on the envelope code. A rejected code gives an error that
        // carries the server message.
        val env = developerApi.resubmitProduct(id, request)
        if (env.code != 0 && env.code != 200) Resource.error(message = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        Resource.error(code = mapError(throwable), message = throwable.userMessage())
    }

    /**
     * Each method wraps one DeveloperApi call and turns its response code into a Resource.
     */
    // ==================== 公告管理 ====================

    override suspend fun getBulletin(id: Long): Resource<BulletinData> {
        return try {
            // The condition here is written in positive form: success needs an accepted code and
            // non-null data. It gives the same outcomes as the negated test in getDashboard.
            val apiResponse = developerApi.getBulletin(id)
            val data = apiResponse.data
            if ((apiResponse.code == 0 || apiResponse.code == 200) && data != null) {
                Resource.success(data)
            } else {
                // This branch covers both a rejected code and an accepted code with null data, so
                // callers cannot use it to tell those two cases apart.
                Resource.error(message = apiResponse.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            Resource.error(mapError(throwable), throwable.userMessage())
        }
    }

    override suspend fun updateBulletin(id: Long, request: BulletinRequest): Resource<Unit> {
        return try {
            // The bulletin request is sent for the given id. Only the code is checked, because the
            // result type is Unit.
            val apiResponse = developerApi.updateBulletin(id, request)
            if (apiResponse.code == 0 || apiResponse.code == 200) {
                Resource.success(Unit)
            } else {
                Resource.error(message = apiResponse.message ?: "操作失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(mapError(throwable), throwable.userMessage())
        }
    }

    // ==================== 渠道码管理 ====================

    override suspend fun regenerateChannelCode(id: Long): Resource<ChannelCodeData> {
        return try {
            // A success code without ChannelCodeData is still an error, so callers only get
            // success together with a usable value.
            val apiResponse = developerApi.regenerateChannelCode(id)
            val data = apiResponse.data
            if ((apiResponse.code == 0 || apiResponse.code == 200) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = apiResponse.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            Resource.error(mapError(throwable), throwable.userMessage())
        }
    }

    // ==================== 代理版市场设置 ====================

    override suspend fun getMarketSettings(id: Long): Resource<MarketSettingsData> {
        return try {
            // A read with an id the server does not accept comes back as either a rejected
            // envelope or a thrown exception, and both become an error Resource.
            val apiResponse = developerApi.getMarketSettings(id)
            val data = apiResponse.data
            if ((apiResponse.code == 0 || apiResponse.code == 200) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = apiResponse.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            Resource.error(mapError(throwable), throwable.userMessage())
        }
    }

    override suspend fun updateMarketSettings(id: Long, request: MarketSettingsRequest): Resource<Unit> {
        return try {
            // The request is forwarded unchanged. Success does not return the saved settings, so
            // callers that need them have to call getMarketSettings again.
            val apiResponse = developerApi.updateMarketSettings(id, request)
            if (apiResponse.code == 0 || apiResponse.code == 200) {
                Resource.success(Unit)
            } else {
                Resource.error(message = apiResponse.message ?: "操作失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(mapError(throwable), throwable.userMessage())
        }
    }

    // ==================== 卡密配置 ====================

    override suspend fun getCardConfig(id: Long): Resource<CardConfigData> {
        return try {
            // The card configuration uses the same code-and-data rule as the other getters.
            val apiResponse = developerApi.getCardConfig(id)
            val data = apiResponse.data
            if ((apiResponse.code == 0 || apiResponse.code == 200) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = apiResponse.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            Resource.error(mapError(throwable), throwable.userMessage())
        }
    }

    // Wraps the developer API calls and turns their results into Resource values.
    private companion object {
        /**
         * This is the fixed page size for getCommissions, whose callers pass only a page number.
         * Every commission request therefore asks for 20 items per page.
         */
        const val COMMISSION_PAGE_SIZE = 20
        /**
         * CODE_OK and CODE_OK2 are used only by the card-config and license methods. The other
         * methods repeat 0 and 200 inline, so changing these constants would not affect them.
         */
        private const val CODE_OK = 0
        private const val CODE_OK2 = 200
    }

    override suspend fun updateCardConfig(id: Long, request: CardConfigRequest): Resource<Unit> {
        return try {
            // The update is judged by code alone, compared against the two constants above.
            val resp = developerApi.updateCardConfig(id, request)
            if (resp.code == CODE_OK || resp.code == CODE_OK2) {
                Resource.success(Unit)
            } else {
                Resource.error(message = resp.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            // The catch variable is named t here, but the mapping is the same as in the other
            // methods.
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun getLicenses(
        page: Int,
        perPage: Int,
        productId: Long?,
        status: Int?,
        keyword: String?
    ): Resource<Paginated<LicenseItem>> {
        return try {
            // Arguments are positional in the order productId, status, keyword, perPage, page.
            // Null filters are passed as null, and this must match the declaration in
            // DeveloperApi.
            val resp = developerApi.getLicenses(productId, status, keyword, perPage, page)
            val data = resp.data
            if ((resp.code == CODE_OK || resp.code == CODE_OK2) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = resp.message ?: "数据为空")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun generateLicenses(request: LicenseGenerateRequest): Resource<LicenseGenerateData> {
        return try {
            // A generation request that the server accepts but returns without LicenseGenerateData
            // counts as a failure.
            val resp = developerApi.generateLicenses(request)
            val data = resp.data
            if ((resp.code == CODE_OK || resp.code == CODE_OK2) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = resp.message ?: "数据为空")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun updateLicenseStatus(id: Long, status: Int, remark: String?): Resource<LicenseItem> {
        return try {
            // status and remark are packed into LicenseStatusRequest, and remark may be null. The
            // updated LicenseItem from the response is returned.
            val resp = developerApi.updateLicenseStatus(id, LicenseStatusRequest(status, remark))
            val data = resp.data
            if ((resp.code == CODE_OK || resp.code == CODE_OK2) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = resp.message ?: "数据为空")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun refundLicense(id: Long): Resource<LicenseItem> {
        return try {
            // The refund returns the updated LicenseItem, and a null item is treated as an error
            // even when the code is accepted.
            val resp = developerApi.refundLicense(id)
            val data = resp.data
            if ((resp.code == CODE_OK || resp.code == CODE_OK2) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = resp.message ?: "数据为空")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun deleteLicense(id: Long): Resource<Unit> {
        return try {
            // Deletion checks only the code, and any payload is ignored.
            val resp = developerApi.deleteLicense(id)
            if (resp.code == CODE_OK || resp.code == CODE_OK2) {
                Resource.success(Unit)
            } else {
                Resource.error(message = resp.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    // Developer license-card calls: each maps the API envelope to a Resource,
    // treating code 0 or 200 with non-null data as success, and maps failures
    // through mapError and userMessage.
    override suspend fun batchDeleteLicenses(ids: List<Long>): Resource<LicenseBatchDeleteData> {
        return try {
            // ids is wrapped in LicenseBatchDeleteRequest. An empty list is still sent, because
            // there is no check here.
            val envelope = developerApi.batchDeleteLicenses(LicenseBatchDeleteRequest(ids = ids))
            val data = envelope.data
            if ((envelope.code == 0 || envelope.code == 200) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = envelope.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        }
    }

    override suspend fun getLicenseCards(
        page: Int,
        perPage: Int,
        productId: Long?,
        status: Int?
    ): Resource<LicenseCardListData> {
        return try {
            // Named arguments make this call independent of the parameter order in DeveloperApi,
            // unlike the positional calls in getProducts and getLicenses.
            val envelope = developerApi.getLicenseCards(
                productId = productId,
                status = status,
                perPage = perPage,
                page = page
            )
            val data = envelope.data
            if ((envelope.code == 0 || envelope.code == 200) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = envelope.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        }
    }

    override suspend fun createLicenseCard(
        request: LicenseCardCreateRequest
    ): Resource<LicenseCard> {
        return try {
            // The created card is returned from the response, and a null card counts as an error.
            val envelope = developerApi.createLicenseCard(request)
            val data = envelope.data
            if ((envelope.code == 0 || envelope.code == 200) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = envelope.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        }
    }

    override suspend fun updateLicenseCard(
        id: Long,
        request: LicenseCardUpdateRequest
    ): Resource<LicenseCard> {
        return try {
            // The id and the request are passed separately, and the updated LicenseCard from the
            // response is returned.
            val envelope = developerApi.updateLicenseCard(id, request)
            val data = envelope.data
            if ((envelope.code == 0 || envelope.code == 200) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = envelope.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        }
    }

    override suspend fun updateLicenseCardStatus(id: Long, status: Int): Resource<LicenseCard> {
        return try {
            // The Int status is wrapped in LicenseCardStatusRequest. No value check is done here.
            val envelope = developerApi.updateLicenseCardStatus(
                id = id,
                request = LicenseCardStatusRequest(status = status)
            )
            val data = envelope.data
            if ((envelope.code == 0 || envelope.code == 200) && data != null) {
                Resource.success(data)
            } else {
                Resource.error(message = envelope.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        }
    }

    // Wraps the developer API; codes 0 and 200 count as success.
    override suspend fun deleteLicenseCard(id: Long): Resource<Unit> {
        // This uses runCatching instead of try, with the same outcome: thrown errors go through
        // mapError, and a rejected code gives an error without a code.
        return runCatching { developerApi.deleteLicenseCard(id) }.fold(
            onSuccess = { env ->
                if (env.code == 0 || env.code == 200) Resource.success(Unit)
                else Resource.error(message = env.message ?: "操作失败")
            },
            onFailure = { t -> Resource.error(mapError(t), t.userMessage()) },
        )
    }

    /**
     * Unlike the overload above, there is no try or runCatching, so an exception from the call
     * reaches the caller. takeIf turns a rejected envelope into null, and orEmpty turns that, a
     * null payload or a null inner list into an empty list. For example, code 500 gives
     * emptyList().
     */
    override suspend fun getLicenses(page: Int): List<LicenseItem> =
        developerApi.getLicenses(page = page).takeIf { it.code == 0 || it.code == 200 }
            ?.data?.data.orEmpty()

    /**
     * This follows the same pattern as getLicenses(page): exceptions propagate, and a rejected
     * code or missing data gives an empty list.
     */
    override suspend fun getUsersList(page: Int): List<UsersListItem> =
        developerApi.getUsersList(page).takeIf { it.code == 0 || it.code == 200 }
            ?.data?.data.orEmpty()

    override suspend fun deleteEndUser(id: Long): Resource<Unit> {
        // End-user deletion is judged by code only, and a failure message falls back to fixed
        // text.
        return runCatching { developerApi.deleteEndUser(id) }.fold(
            onSuccess = { env ->
                if (env.code == 0 || env.code == 200) Resource.success(Unit)
                else Resource.error(message = env.message ?: "操作失败")
            },
            onFailure = { t -> Resource.error(mapError(t), t.userMessage()) },
        )
    }

    override suspend fun kickEndUser(id: Long): Resource<Unit> {
        // This has the same shape as deleteEndUser: one call, a code check, and exceptions mapped
        // through mapError.
        return runCatching { developerApi.kickEndUser(id) }.fold(
            onSuccess = { env ->
                if (env.code == 0 || env.code == 200) Resource.success(Unit)
                else Resource.error(message = env.message ?: "操作失败")
            },
            onFailure = { t -> Resource.error(mapError(t), t.userMessage()) },
        )
    }

    override suspend fun sendMsgToEndUser(id: Long, content: String): Resource<Unit> {
        // content is wrapped in UserSendMsgRequest without any length or emptiness check.
        return runCatching { developerApi.sendMsgToEndUser(id, UserSendMsgRequest(content)) }.fold(
            onSuccess = { env ->
                if (env.code == 0 || env.code == 200) Resource.success(Unit)
                else Resource.error(message = env.message ?: "操作失败")
            },
            onFailure = { t -> Resource.error(mapError(t), t.userMessage()) },
        )
    }

    override suspend fun getAgents(page: Int, perPage: Int, productId: Long?, keyword: String?): Resource<AgentListData> = try {
        // Named arguments send the optional productId and keyword as given, so null leaves a
        // filter unset in the call.
        val resp = developerApi.getAgents(productId = productId, keyword = keyword, perPage = perPage, page = page)
        // resp.data is read in both the condition and the success branch, so the value passed on
        // is the one checked for null.
        if ((resp.code == 0 || resp.code == 200) && resp.data != null) Resource.success(resp.data)
        else Resource.error(message = resp.message ?: "数据为空")
    } catch (e: Throwable) {
        Resource.error(mapError(e), e.userMessage())
    }

    override suspend fun createAgent(req: AgentCreateRequest): Resource<Unit> = try {
        // The agent creation request is sent unchanged, and the branches below decide which
        // message an error carries.
        val resp = developerApi.createAgent(req)
        // errors is copied into a local val so the null check below can smart-cast it.
        val errors = resp.errors
        // The success code is checked first, so field errors in an accepted response are ignored.
        // On rejection, the first non-empty field list supplies the message. For example,
        // {"email": [], "name": ["taken"]} gives "taken", following the map's iteration order.
        if (resp.code == 0 || resp.code == 200) Resource.success(Unit)
        // Field errors, when present, take precedence over the envelope message
        else if (errors != null) Resource.error(message = errors.values.firstNotNullOfOrNull { it.firstOrNull() } ?: "创建失败")
        else Resource.error(message = resp.message ?: "创建失败")
    } catch (e: Throwable) {
        // This catch uses the throwable's own message rather than userMessage, and falls back to
        // the fixed creation text when message is null. The code is still mapped.
        Resource.error(mapError(e), e.message ?: "创建失败")
    }

    override suspend fun updateAgentCommission(id: Long, rate: Double): Resource<Unit> = try {
        // rate is sent as a Double inside AgentCommissionRequest. No range check is done here.
        val resp = developerApi.updateAgentCommission(id, AgentCommissionRequest(rate))
        if (resp.code == 0 || resp.code == 200) Resource.success(Unit)
        else Resource.error(message = resp.message ?: "操作失败")
    } catch (e: Throwable) {
        Resource.error(mapError(e), e.userMessage())
    }

    override suspend fun updateAgentStatus(id: Long, status: Int): Resource<Unit> = try {
        // The status value is forwarded as is inside AgentStatusRequest.
        val resp = developerApi.updateAgentStatus(id, AgentStatusRequest(status))
        if (resp.code == 0 || resp.code == 200) Resource.success(Unit)
        else Resource.error(message = resp.message ?: "操作失败")
    } catch (e: Throwable) {
        Resource.error(mapError(e), e.userMessage())
    }

    override suspend fun deleteAgent(id: Long): Resource<Unit> = try {
        // Agent deletion checks only the code.
        val resp = developerApi.deleteAgent(id)
        if (resp.code == 0 || resp.code == 200) Resource.success(Unit)
        else Resource.error(message = resp.message ?: "操作失败")
    } catch (e: Throwable) {
        Resource.error(mapError(e), e.userMessage())
    }

    // Implements the agent-management calls (discount, approval, rejection,
    // recharge, balance) and the plan listing, each calling the API and mapping
    // the result to a Resource.
    override suspend fun updateAgentDiscount(id: Long, percent: Int): Resource<Unit> {
        return try {
            // percent is an Int and is sent without a range check inside AgentDiscountRequest.
            val env = developerApi.updateAgentDiscount(id, AgentDiscountRequest(percent))
            when (env.code) {
                // This when with the arms 0 and 200 is the same success test as the if chains
                // elsewhere.
                0, 200 -> Resource.success(Unit)
                else -> Resource.error(message = env.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun approveAgent(id: Long): Resource<Unit> {
        return try {
            // Approval carries only the id, and the result is judged by code alone.
            val env = developerApi.approveAgent(id)
            when (env.code) {
                0, 200 -> Resource.success(Unit)
                else -> Resource.error(message = env.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun rejectAgent(id: Long): Resource<Unit> {
        return try {
            // Rejection mirrors approveAgent: one id, and a code-only result.
            val env = developerApi.rejectAgent(id)
            when (env.code) {
                0, 200 -> Resource.success(Unit)
                else -> Resource.error(message = env.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun rechargeAgent(id: Long, productId: Long, amount: Double, reason: String): Resource<Unit> {
        return try {
            // The agent id and productId are passed as separate arguments, while amount and reason
            // travel in AgentRechargeRequest.
            val env = developerApi.rechargeAgent(id, productId, AgentRechargeRequest(amount, reason))
            when (env.code) {
                0, 200 -> Resource.success(Unit)
                else -> Resource.error(message = env.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun setAgentBalance(id: Long, productId: Long, amount: Double, reason: String): Resource<Unit> {
        return try {
            // This has the same argument layout as rechargeAgent, but uses AgentBalanceRequest.
            val env = developerApi.setAgentBalance(id, productId, AgentBalanceRequest(amount, reason))
            when (env.code) {
                0, 200 -> Resource.success(Unit)
                else -> Resource.error(message = env.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun getPlans(): Resource<PlanListData> {
        return try {
            val env = developerApi.getPlans()
            val data = env.data
            // A plan list is required for success, so an accepted code with null data still gives
            // an error.
            if ((env.code == 0 || env.code == 200) && data != null) Resource.success(data)
            else Resource.error(message = env.message ?: "数据为空")
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    // Plan subscription and payment checks, finance record and order queries, withdrawals, and
    // recharge. Each call wraps the API result in a Resource.
    override suspend fun subscribePlan(id: Long, type: String): Resource<PlanSubscribeData> =
        runCatching {
            // The type string is wrapped in PlanSubscribeRequest without being checked against any
            // set of values.
            developerApi.subscribePlan(id, PlanSubscribeRequest(type))
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    // The fallback is written with Unicode escapes and is used only when message
                    // is null.
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    override suspend fun checkPlanPayment(outTradeNo: String): Resource<PlanPaymentCheckData> =
        runCatching {
            // outTradeNo is forwarded unchanged, and a null payment result counts as an error.
            developerApi.checkPlanPayment(outTradeNo)
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    override suspend fun getFinanceRecords(
        type: String?,
        page: Int,
        perPage: Int,
    ): Resource<FinanceRecordListData> =
        runCatching {
            // Arguments are positional, with type, then perPage, then page. type may be null.
            developerApi.getFinanceRecords(type, perPage, page)
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    override suspend fun getFinanceOrders(
        status: String?,
        page: Int,
        perPage: Int,
    ): Resource<FinanceOrderListData> =
        runCatching {
            // This has the same positional order as getFinanceRecords, with the nullable status
            // first.
            developerApi.getFinanceOrders(status, perPage, page)
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    override suspend fun getFinanceWithdrawals(
        page: Int,
        perPage: Int,
    ): Resource<FinanceWithdrawalListData> =
        runCatching {
            // perPage comes before page, matching the other finance list calls.
            developerApi.getFinanceWithdrawals(perPage, page)
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    override suspend fun recharge(amount: String): Resource<FinanceRechargeData> =
        runCatching {
            // amount stays a String. No parsing or range check is done here before it is sent.
            developerApi.recharge(FinanceRechargeRequest(amount))
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    /**
     * safeData applies the code-and-data test, so a withdrawal is only reported as successful with
     * a FinanceWithdrawData payload.
     */
    override suspend fun withdraw(amount: String, alipayAccount: String, realName: String): Resource<FinanceWithdrawData> =
        safeData { developerApi.withdraw(FinanceWithdrawRequest(amount, alipayAccount, realName)) }

    /**
     * safeEmpty judges the profile update by code only.
     */
    override suspend fun updateProfile(request: ProfileUpdateRequest): Resource<Unit> =
        safeEmpty { developerApi.updateProfile(request) }

    /**
     * This uses the same code-only test as updateProfile. The request is sent unchanged.
     */
    override suspend fun updatePassword(request: PasswordUpdateRequest): Resource<Unit> =
        safeEmpty { developerApi.updatePassword(request) }

    /**
     * sendCode takes no arguments. Only the response code decides the result.
     */
    override suspend fun sendCode(): Resource<Unit> =
        safeEmpty { developerApi.sendCode() }

    /**
     * status, start and end may be null and are forwarded positionally. The page size is always
     * COMMISSION_PAGE_SIZE.
     */
    override suspend fun getCommissions(
        status: String?,
        start: String?,
        end: String?,
        page: Int,
    ): Resource<CommissionListData> =
        safeData { developerApi.getCommissions(status, start, end, COMMISSION_PAGE_SIZE, page) }

    // Response codes 0 and 200 both count as success.
    private suspend inline fun <T> safeData(block: suspend () -> ApiEnvelope<T>): Resource<T> = try {
        // block runs inside the try, so its exception and the envelope check are handled together.
        // Because the function is inline, the lambda body is expanded at each call site.
        val env = block()
        val data = env.data
        // This uses the same rule as resourceOf: code 200 with null data is an error, and code 0
        // with data is success.
        if ((env.code == 0 || env.code == 200) && data != null) Resource.success(data)
        else Resource.error(message = env.message ?: "数据为空")
    } catch (t: Throwable) {
        // Thrown errors keep a code mapped by mapError, while envelope rejections above carry no
        // code.
        Resource.error(mapError(t), t.userMessage())
    }

    private suspend inline fun safeEmpty(block: suspend () -> CodeMessageEnvelope): Resource<Unit> = try {
        // The envelope type here has no payload, so only code and message are read.
        val env = block()
        if (env.code == 0 || env.code == 200) Resource.success(Unit)
        else Resource.error(message = env.message ?: "操作失败")
    } catch (t: Throwable) {
        // This has the same catch mapping as safeData.
        Resource.error(mapError(t), t.userMessage())
    }

    /**
     * SocketTimeoutException is a subclass of IOException, so it has to be tested first, or
     * timeouts would be reported as NETWORK. HttpException is not an IOException and reports its
     * HTTP status, so a 404 gives 404. Anything else gives UNKNOWN.
     */
    private fun mapError(t: Throwable): Int = when (t) {
        is SocketTimeoutException -> ErrorCode.TIMEOUT
        is IOException -> ErrorCode.NETWORK
        is HttpException -> t.code()
        else -> ErrorCode.UNKNOWN
    }

    // Same rule as resetSecret: a success code with null data is still an error.
    private fun <T> resourceOf(result: Result<ApiEnvelope<T>>): Resource<T> = result.fold(
        onSuccess = { envelope ->
            val data = envelope.data
            if (envelope.code != 0 && envelope.code != 200 || data == null) Resource.error(message = envelope.message ?: "数据为空")
            else Resource.success(data)
        },
        onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
    )

    // Null values are left out: Retrofit rejects a null value in a @QueryMap.
    private fun Map<String, Any?>.toQueryMap(): Map<String, String> =
        filterValues { it != null }.mapValues { it.value.toString() }

    /**
     * This is used only by getDefaultManufacturer, to supply fixed text when the envelope message
     * is null.
     */
    private fun CodeMessageEnvelope.msgOrFallback(fallback: String): String = message ?: fallback
}
