package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.dto.LicenseItem
import com.a7p.network.dto.UserSendMsgRequest
import com.a7p.network.dto.UsersListItem
import com.a7p.network.service.DeveloperApi
import com.a7p.network.userMessage
import javax.inject.Inject

// Wraps the developer API; codes 0 and 200 count as success.
class DeveloperRepositoryImpl @Inject constructor(
    private val developerApi: DeveloperApi,
) : DeveloperRepository {

    private companion object

    /**
     * A thrown error becomes an error Resource. A reply with any other code carries the server
     * message, or the fixed fallback text when that message is null.
     */
    override suspend fun deleteLicenseCard(id: Long): Resource<Unit> {
        return runCatching { developerApi.deleteLicenseCard(id) }.fold(
            onSuccess = { env ->
                if (env.code == 0 || env.code == 200) Resource.success(Unit)
                else Resource.error(message = env.message ?: "操作失败")
            },
            onFailure = { t -> Resource.error(mapError(t), userMessage(t)) },
        )
    }

    /**
     * A non-success code or a missing data page yields an empty list, so callers cannot tell a
     * failed call from an empty page. Exceptions from the API call are not caught here and reach
     * the caller.
     */
    override suspend fun getLicenses(page: Int): List<LicenseItem> =
        developerApi.getLicenses(page = page).takeIf { it.code == 0 || it.code == 200 }
            ?.data?.data.orEmpty()

    /**
     * Same rule as getLicenses: other codes and null data give an empty list, and thrown errors
     * propagate.
     */
    override suspend fun getUsersList(page: Int): List<UsersListItem> =
        developerApi.getUsersList(page).takeIf { it.code == 0 || it.code == 200 }
            ?.data?.data.orEmpty()

    override suspend fun deleteEndUser(id: Long): Resource<Unit> {
        return runCatching { developerApi.deleteEndUser(id) }.fold(
            onSuccess = { env ->
                if (env.code == 0 || env.code == 200) Resource.success(Unit)
                else Resource.error(message = env.message ?: "操作失败")
            },
            onFailure = { t -> Resource.error(mapError(t), userMessage(t)) },
        )
    }

    override suspend fun kickEndUser(id: Long): Resource<Unit> {
        return runCatching { developerApi.kickEndUser(id) }.fold(
            onSuccess = { env ->
                if (env.code == 0 || env.code == 200) Resource.success(Unit)
                else Resource.error(message = env.message ?: "操作失败")
            },
            onFailure = { t -> Resource.error(mapError(t), userMessage(t)) },
        )
    }

    override suspend fun sendMsgToEndUser(id: Long, content: String): Resource<Unit> {
        return runCatching { developerApi.sendMsgToEndUser(id, UserSendMsgRequest(content)) }.fold(
            onSuccess = { env ->
                if (env.code == 0 || env.code == 200) Resource.success(Unit)
                else Resource.error(message = env.message ?: "操作失败")
            },
            onFailure = { t -> Resource.error(mapError(t), userMessage(t)) },
        )
    }

}
