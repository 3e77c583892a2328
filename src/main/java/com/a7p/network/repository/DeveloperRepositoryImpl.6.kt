package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.dto.LicenseBatchDeleteData
import com.a7p.network.dto.LicenseBatchDeleteRequest
import com.a7p.network.dto.LicenseCard
import com.a7p.network.dto.LicenseCardCreateRequest
import com.a7p.network.dto.LicenseCardListData
import com.a7p.network.dto.LicenseCardStatusRequest
import com.a7p.network.dto.LicenseCardUpdateRequest
import com.a7p.network.service.DeveloperApi
import com.a7p.network.userMessage

// Developer license-card calls: each maps the API envelope to a Resource,
// treating code 0 or 200 with non-null data as success, and maps failures
// through mapError and userMessage.
class DeveloperRepositoryImpl(
    private val developerApi: DeveloperApi
) : DeveloperRepository {

    override suspend fun batchDeleteLicenses(ids: List<Long>): Resource<LicenseBatchDeleteData> {
        return try {
            // The ids are sent as given; an empty list or duplicate ids are not filtered here.
            val envelope = developerApi.batchDeleteLicenses(LicenseBatchDeleteRequest(ids = ids))
            val data = envelope.data
            // A success code with null data still counts as an error, so a success result here
            // always carries a payload.
            if ((envelope.code == 0 || envelope.code == 200) && data != null) {
                Resource.success(data)
            } else {
                // No code is set on this branch, so server rejections carry only the envelope
                // message, with a fixed fallback text when that message is null.
                Resource.error(message = envelope.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            // Exceptions from the call become an error result instead of propagating, and only
            // this branch gets a code, taken from mapError.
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
            // Null productId or status are passed straight through, and page and perPage are not
            // range-checked here.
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
            // The bare status value is wrapped in a request body, while the card id is passed
            // separately.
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

    private companion object

}
