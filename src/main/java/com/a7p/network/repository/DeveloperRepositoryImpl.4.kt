package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.service.DeveloperApi
import com.a7p.network.dto.BulletinData
import com.a7p.network.dto.BulletinRequest
import com.a7p.network.dto.CardConfigData
import com.a7p.network.dto.ChannelCodeData
import com.a7p.network.dto.MarketSettingsData
import com.a7p.network.dto.MarketSettingsRequest
import com.a7p.network.userMessage

/**
 * Each method wraps one DeveloperApi call and turns its response code into a Resource.
 */
class DeveloperRepositoryImpl(
    private val developerApi: DeveloperApi
) : DeveloperRepository {

    private companion object

    // ==================== 公告管理 ====================

    override suspend fun getBulletin(id: Long): Resource<BulletinData> {
        return try {
            val apiResponse = developerApi.getBulletin(id)
            val data = apiResponse.data
            // A call succeeds only when the code is 0 or 200 and data is present. A success code
            // with null data still returns an error, so callers never get a success wrapping null.
            if ((apiResponse.code == 0 || apiResponse.code == 200) && data != null) {
                Resource.success(data)
            } else {
                // The server message is preferred. The fixed text is used only when the server
                // sends none.
                Resource.error(message = apiResponse.message ?: "数据为空")
            }
        } catch (throwable: Throwable) {
            // Every throwable, network or parsing, becomes an error Resource, so the caller never
            // sees an exception. The kind comes from mapError and the text from userMessage.
            Resource.error(mapError(throwable), throwable.userMessage())
        }
    }

    override suspend fun updateBulletin(id: Long, request: BulletinRequest): Resource<Unit> {
        return try {
            val apiResponse = developerApi.updateBulletin(id, request)
            // Updates return no payload, so the code alone decides success and a null data field
            // is ignored.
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
}
