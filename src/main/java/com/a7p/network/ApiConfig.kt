/*
 * Holds the API and site root addresses; baseUrl chooses between two constants using a
 * compile-time flag, which is set to pick the release one.
 */
package com.a7p.network

/** 单一数据源：基础 URL 与构建类型由此集中管理 */
object ApiConfig {
    private const val FORCE_RELEASE_BASE = true
    // Debug 包与 Release 包统一走生产地址
    const val BASE_URL_DEBUG = "https://www.market.example/api/v2/"
    const val BASE_URL_RELEASE = "https://www.market.example/api/v2/"

    val baseUrl: String
        get() = if (FORCE_RELEASE_BASE) BASE_URL_RELEASE else BASE_URL_DEBUG
    /**
     * Returns false whatever the build type.
     */
    val isDebug: Boolean get() = false

    // 站根地址（非 /api/v2/）
    const val MARKET_BASE_URL = "https://www.market.example/"
}
