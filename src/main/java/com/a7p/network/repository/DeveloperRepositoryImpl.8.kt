package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentCommissionRequest
import com.a7p.network.dto.AgentCreateRequest
import com.a7p.network.dto.AgentListData
import com.a7p.network.dto.AgentStatusRequest
import com.a7p.network.service.DeveloperApi
import com.a7p.network.userMessage

/**
 * Every method returns Resource.error for a thrown exception instead of letting it propagate.
 */
class DeveloperRepositoryImpl(
    private val developerApi: DeveloperApi
) : DeveloperRepository {

    private companion object

    override suspend fun getAgents(page: Int, perPage: Int, productId: Long?, keyword: String?): Resource<AgentListData> = try {
        val resp = developerApi.getAgents(productId = productId, keyword = keyword, perPage = perPage, page = page)
        // Both 0 and 200 count as success, but a success code with null data still becomes an
        // error, so callers can rely on data being present on success.
        if ((resp.code == 0 || resp.code == 200) && resp.data != null) Resource.success(resp.data)
        else Resource.error(message = resp.message ?: "数据为空")
    } catch (e: Throwable) {
        Resource.error(mapError(e), e.userMessage())
    }

    override suspend fun createAgent(req: AgentCreateRequest): Resource<Unit> = try {
        val resp = developerApi.createAgent(req)
        // The message shown is the first entry of the first field whose list is non-empty; fields
        // with empty lists are skipped.
        val errors = resp.errors
        if (resp.code == 0 || resp.code == 200) Resource.success(Unit)
        // Field errors, when present, take precedence over the envelope message
        else if (errors != null) Resource.error(message = errors.values.firstNotNullOfOrNull { it.firstOrNull() } ?: "创建失败")
        else Resource.error(message = resp.message ?: "创建失败")
    } catch (e: Throwable) {
        // Unlike the other methods, this uses the raw exception message rather than userMessage().
        Resource.error(mapError(e), e.message ?: "创建失败")
    }

    override suspend fun updateAgentCommission(id: Long, rate: Double): Resource<Unit> = try {
        val resp = developerApi.updateAgentCommission(id, AgentCommissionRequest(rate))
        if (resp.code == 0 || resp.code == 200) Resource.success(Unit)
        else Resource.error(message = resp.message ?: "操作失败")
    } catch (e: Throwable) {
        Resource.error(mapError(e), e.userMessage())
    }

    override suspend fun updateAgentStatus(id: Long, status: Int): Resource<Unit> = try {
        val resp = developerApi.updateAgentStatus(id, AgentStatusRequest(status))
        if (resp.code == 0 || resp.code == 200) Resource.success(Unit)
        else Resource.error(message = resp.message ?: "操作失败")
    } catch (e: Throwable) {
        Resource.error(mapError(e), e.userMessage())
    }

    override suspend fun deleteAgent(id: Long): Resource<Unit> = try {
        val resp = developerApi.deleteAgent(id)
        if (resp.code == 0 || resp.code == 200) Resource.success(Unit)
        else Resource.error(message = resp.message ?: "操作失败")
    } catch (e: Throwable) {
        Resource.error(mapError(e), e.userMessage())
    }
}
