/*
 * Wraps each agent-center call on AgentApi into a Resource, so callers get a success or an error
 * value instead of an exception. Every public method follows one path: call the API, accept the
 * reply only when its body code is 0 or 200, and otherwise turn that code and message into an
 * error. Any thrown exception is caught and turned into an error code by mapError. Writes, plus
 * getSales, take their error text from serverMessage, which reads the HTTP error body; the other
 * reads use the exception's own message. No mutable state is kept between calls, so methods may be
 * called in any order.
 */
package com.a7p.network.repository

import com.a7p.core.common.ErrorCode
import com.a7p.core.common.Resource
import com.a7p.core.datastore.SessionDataStore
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
import com.a7p.network.dto.ValidationErrorResponse
import com.a7p.network.dto.WithdrawalCreateRequest
import com.a7p.network.dto.WithdrawalCreateResponse
import com.a7p.network.dto.WithdrawalListResponse
import com.a7p.network.service.AgentApi
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/**
 * 代理中心仓库实现。
 */
class AgentRepositoryImpl @Inject constructor(
    private val agentApi: AgentApi,
    @Suppress("UNUSED_PARAMETER") private val sessionDataStore: SessionDataStore,
    @Suppress("UNUSED_PARAMETER") private val json: Json
) : AgentRepository {

    /**
     * Success is judged by the code field inside the reply body, not by the HTTP status. A 2xx
     * reply carrying code 1001 becomes Resource.error(1001, its message), while 0 and 200 both
     * count as success and the whole reply object is returned.
     */
    override suspend fun getDashboard(): Resource<AgentDashboardResponse> {
        return try {
            val response = agentApi.getDashboard()
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                // The server's code is passed on unchanged and a null message falls back to the
                // fixed text. Callers may therefore see server business codes from this branch,
                // and HTTP statuses or ErrorCode values from the catch branch, all in the same Int
                // slot.
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            // Catching Throwable means any failure of the call ends here, with mapError choosing
            // the code. For an HttpException the text is Retrofit's status message, such as "HTTP
            // 500 ...", because this read does not look at the error body.
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * A read with no arguments, using the same success rule and the plain exception message as
     * getDashboard.
     */
    override suspend fun getProfile(): Resource<AgentProfileResponse> {
        return try {
            val response = agentApi.getProfile()
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * This write uses serverMessage, which only reads the body of an HttpException. A body of
     * {"message":"invalid","errors":{"name":["taken"]}} yields "taken", and {"message":"invalid"}
     * yields "invalid". A body that does not decode falls back to the exception's message. The
     * code still comes from mapError, so a 422 reply gives code 422. The error body is read as a
     * string once inside serverMessage.
     */
    override suspend fun updateProfile(req: AgentProfileUpdateRequest): Resource<AgentSimpleResponse> {
        return try {
            val response = agentApi.updateProfile(req)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * Takes no input. It returns AgentCodeResponse, the same reply type as updatePassword, and
     * uses the plain exception message on failure.
     */
    override suspend fun sendCode(): Resource<AgentCodeResponse> {
        return try {
            val response = agentApi.sendCode()
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * The request is forwarded as given. When the server rejects it, the first field message from
     * the error body becomes the error text.
     */
    override suspend fun updatePassword(req: AgentPasswordRequest): Resource<AgentCodeResponse> {
        return try {
            val response = agentApi.updatePassword(req)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * Paging values are passed by name, so the order of page and perPage in the AgentApi signature
     * does not matter. A null status is handed to the API as is; how that is sent depends on
     * AgentApi.
     */
    override suspend fun getCommissions(status: String?, page: Int, perPage: Int): Resource<CommissionListResponse> {
        return try {
            val response = agentApi.getCommissions(status = status, perPage = perPage, page = page)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * Follows the same paging pattern as getCommissions. Because the plain exception message is
     * used, an HTTP failure shows Retrofit's status text rather than the server's body.
     */
    override suspend fun getWithdrawals(status: String?, page: Int, perPage: Int): Resource<WithdrawalListResponse> {
        return try {
            val response = agentApi.getWithdrawals(status = status, perPage = perPage, page = page)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * The request goes to the API unchanged, and no limits are checked here. A refusal comes back
     * either through the code and message of a 2xx reply, or through serverMessage for an HTTP
     * error.
     */
    override suspend fun createWithdrawal(req: WithdrawalCreateRequest): Resource<WithdrawalCreateResponse> {
        return try {
            val response = agentApi.createWithdrawal(req)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * keyword and status are optional filters, forwarded by name together with the paging values.
     */
    override suspend fun getSubAgents(keyword: String?, status: String?, page: Int, perPage: Int): Resource<SubAgentListResponse> {
        return try {
            val response = agentApi.getSubAgents(keyword = keyword, status = status, perPage = perPage, page = page)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * A write using serverMessage, so validation failures in an HTTP error body show the first
     * field message.
     */
    override suspend fun createSubAgent(req: SubAgentCreateRequest): Resource<SubAgentCreateResponse> {
        return try {
            val response = agentApi.createSubAgent(req)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * The id is handed straight to the API. An unknown id surfaces only as the server's reply code
     * or as an HTTP status through mapError.
     */
    override suspend fun getSubAgentDetail(id: Long): Resource<SubAgentDetailResponse> {
        return try {
            val response = agentApi.getSubAgentDetail(id)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * The path id and the change body go to the API as separate arguments. On an HTTP failure the
     * error text comes from the body through serverMessage.
     */
    override suspend fun updateSubAgent(id: Long, req: SubAgentUpdateRequest): Resource<AgentMessageResponse> {
        return try {
            val response = agentApi.updateSubAgent(id, req)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * Same shape as updateSubAgent: the id selects the sub-agent and req carries the password
     * data.
     */
    override suspend fun updateSubAgentPassword(id: Long, req: SubAgentPasswordRequest): Resource<AgentMessageResponse> {
        return try {
            val response = agentApi.updateSubAgentPassword(id, req)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * Takes no input and returns the whole token reply. Failures use the plain exception message.
     */
    override suspend fun getTokens(): Resource<AgentTokenResponse> {
        return try {
            val response = agentApi.getTokens()
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * Callers pass only an id, which is wrapped into an AgentTokenResetRequest body here. Unlike
     * most writes, the catch uses the plain exception message, so an HTTP error body is not read.
     */
    override suspend fun resetToken(id: Long): Resource<AgentTokenResetResponse> {
        return try {
            val response = agentApi.resetToken(AgentTokenResetRequest(id = id))
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * All three filters are nullable and forwarded by name with the paging values. Failures keep
     * Retrofit's message rather than the body text.
     */
    override suspend fun getLicenses(status: Int?, productId: Long?, keyword: String?, page: Int, perPage: Int): Resource<AgentLicenseListResponse> {
        return try {
            val response = agentApi.getLicenses(status = status, productId = productId, keyword = keyword, perPage = perPage, page = page)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * Takes no filters or paging values and returns the whole card-list reply.
     */
    override suspend fun getLicenseCards(): Resource<AgentLicenseCardListResponse> {
        return try {
            val response = agentApi.getLicenseCards()
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * The generate request is forwarded unchanged. Server-side validation text reaches the caller
     * through serverMessage.
     */
    override suspend fun generateLicense(req: AgentLicenseGenerateRequest): Resource<AgentLicenseGenerateResponse> {
        return try {
            val response = agentApi.generateLicense(req)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * Arguments are named to match the API parameters: id picks the license, and req carries the
     * new status.
     */
    override suspend fun updateLicenseStatus(id: Long, req: AgentLicenseStatusRequest): Resource<AgentMessageResponse> {
        return try {
            val response = agentApi.updateLicenseStatus(id = id, req = req)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * Even a delete returns a message reply on success, and its HTTP error body is read for the
     * failure text.
     */
    override suspend fun deleteLicense(id: Long): Resource<AgentMessageResponse> {
        return try {
            val response = agentApi.deleteLicense(id = id)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * A null productId is forwarded as is, leaving it to AgentApi how an absent filter is sent.
     */
    override suspend fun getCardPrices(productId: Long?): Resource<AgentCardPriceListResponse> {
        return try {
            val response = agentApi.getCardPrices(productId = productId)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * The price change is forwarded unchanged. Rejections show the first field message from the
     * error body when one is present.
     */
    override suspend fun updateCardPrice(req: AgentCardPriceUpdateRequest): Resource<AgentMessageResponse> {
        return try {
            val response = agentApi.updateCardPrice(req)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * The type filter is optional and passed by name with the paging values. The plain exception
     * message is used on failure.
     */
    override suspend fun getFinance(type: String?, page: Int, perPage: Int): Resource<AgentFinanceListResponse> {
        return try {
            val response = agentApi.getFinance(type = type, perPage = perPage, page = page)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /**
     * This is the only list read that uses serverMessage, so an HTTP error with {"message":"bad
     * range"} shows "bad range". startDate and endDate are passed as strings with no format check
     * here.
     */
    override suspend fun getSales(startDate: String?, endDate: String?, page: Int, perPage: Int): Resource<AgentSalesListResponse> {
        return try {
            val response = agentApi.getSales(startDate = startDate, endDate = endDate, perPage = perPage, page = page)
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * The amount is wrapped into an AgentSelfRechargeRequest body. Failures use serverMessage like
     * the other writes.
     */
    override suspend fun recharge(amount: Double): Resource<FinanceRechargeResponse> {
        return try {
            // The amount is forwarded unchanged, with no rounding or unit conversion
            // here. For example, 12.5 is sent as 12.5.
            val response = agentApi.recharge(AgentSelfRechargeRequest(amount = amount))
            if (response.code == 0 || response.code == 200) {
                Resource.success(response)
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            Resource.error(throwable.mapError(), throwable.serverMessage())
        }
    }

    /**
     * This is the only method that returns the data list instead of the whole reply.
     */
    override suspend fun getAds(): Resource<List<AgentAd>> {
        return try {
            val response = agentApi.getAds()
            if (response.code == 0 || response.code == 200) {
                // A null data becomes an empty list, so callers cannot tell an absent list from an
                // empty one.
                Resource.success(response.data ?: emptyList())
            } else {
                Resource.error(response.code, response.message ?: "请求失败")
            }
        } catch (throwable: Throwable) {
            // The plain exception message is used, so an HTTP error shows Retrofit's status text.
            Resource.error(throwable.mapError(), throwable.message ?: "网络错误")
        }
    }

    /** The message of the server's error reply ({message, errors}), else the exception's own. */
    private fun Throwable.serverMessage(): String =
        (this as? HttpException)?.response()?.errorBody()?.string()
            ?.let { runCatching { json.decodeFromString(ValidationErrorResponse.serializer(), it) }.getOrNull() }
            ?.let { it.errors?.values?.firstOrNull()?.firstOrNull() ?: it.message }
            ?: message ?: "网络错误"

    /**
     * SocketTimeoutException must be checked before IOException because it is a subclass of it; if
     * the two were swapped, every timeout would be reported as NETWORK. Retrofit's HttpException
     * is not an IOException, so it reaches its own branch and yields the HTTP status, such as 401.
     * Every other throwable maps to UNKNOWN.
     */
    private fun Throwable.mapError(): Int = when (this) {
        is SocketTimeoutException -> ErrorCode.TIMEOUT
        is IOException -> ErrorCode.NETWORK
        is HttpException -> this.code()
        else -> ErrorCode.UNKNOWN
    }
}
