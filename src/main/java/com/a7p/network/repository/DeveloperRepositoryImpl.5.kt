package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.userMessage
import com.a7p.network.dto.CardConfigRequest
import com.a7p.network.dto.LicenseGenerateData
import com.a7p.network.dto.LicenseGenerateRequest
import com.a7p.network.dto.LicenseItem
import com.a7p.network.dto.LicenseStatusRequest
import com.a7p.network.dto.Paginated
import com.a7p.network.service.DeveloperApi

// Wraps the developer API calls and turns their results into Resource values.
class DeveloperRepositoryImpl(
    private val developerApi: DeveloperApi
) : DeveloperRepository {

    /**
     * A response counts as successful when its code is either 0 or 200; every method below checks
     * both.
     */
    companion object {
        private const val CODE_OK = 0
        private const val CODE_OK2 = 200
    }

    override suspend fun updateCardConfig(id: Long, request: CardConfigRequest): Resource<Unit> {
        return try {
            val resp = developerApi.updateCardConfig(id, request)
            // Only the code is checked here; any response data is ignored.
            if (resp.code == CODE_OK || resp.code == CODE_OK2) {
                Resource.success(Unit)
            } else {
                // The fixed fallback text is used only when the server sends no message.
                Resource.error(message = resp.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            // Catching Throwable also catches coroutine cancellation, which then comes back as an
            // error Resource instead of propagating.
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
            // The API takes the filters first and page last, unlike this method's parameter order,
            // so the arguments are passed by position in that order.
            val resp = developerApi.getLicenses(productId, status, keyword, perPage, page)
            val data = resp.data
            // A success code with null data is still an error, so a success result here always
            // carries non-null data.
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
            // A null remark is passed through inside the request body unchanged.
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

}
