package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentBalanceRequest
import com.a7p.network.dto.AgentDiscountRequest
import com.a7p.network.dto.AgentRechargeRequest
import com.a7p.network.dto.PlanListData
import com.a7p.network.service.DeveloperApi
import com.a7p.network.userMessage

// Implements the agent-management calls (discount, approval, rejection,
// recharge, balance) and the plan listing, each calling the API and mapping
// the result to a Resource.
class DeveloperRepositoryImpl(
    private val developerApi: DeveloperApi,
) : DeveloperRepository {

    override suspend fun updateAgentDiscount(id: Long, percent: Int): Resource<Unit> {
        return try {
            val env = developerApi.updateAgentDiscount(id, AgentDiscountRequest(percent))
            when (env.code) {
                // Both 0 and 200 count as success. Any other code becomes an error carrying the
                // server's message, or a fixed fallback when that is null. No response data is
                // read here.
                0, 200 -> Resource.success(Unit)
                else -> Resource.error(message = env.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            // Every thrown failure is turned into an error Resource instead of propagating, so
            // callers only need to inspect the returned Resource.
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun approveAgent(id: Long): Resource<Unit> {
        return try {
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
            val env = developerApi.rejectAgent(id)
            when (env.code) {
                0, 200 -> Resource.success(Unit)
                else -> Resource.error(message = env.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun rechargeAgent(id: Long, productId: Long, amount: Double, reason: String?): Resource<Unit> {
        return try {
            val env = developerApi.rechargeAgent(id, productId, AgentRechargeRequest(amount, reason))
            when (env.code) {
                0, 200 -> Resource.success(Unit)
                else -> Resource.error(message = env.message ?: "操作失败")
            }
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    override suspend fun setAgentBalance(id: Long, productId: Long, amount: Double, reason: String?): Resource<Unit> {
        return try {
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
            // Success needs both an accepted code and non-null data. A success code with no
            // payload is still reported as an error, using the fixed fallback message when the
            // server sends none.
            if ((env.code == 0 || env.code == 200) && data != null) Resource.success(data)
            else Resource.error(message = env.message ?: "数据为空")
        } catch (t: Throwable) {
            Resource.error(mapError(t), t.userMessage())
        }
    }

    private companion object
}
