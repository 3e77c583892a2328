/*
 * Runs MarketRepositoryImpl and AppUpdateApi against TestServer's root URL with no token, checking
 * sorting, category filters, the like toggle and version checks. In these calls, refusals arrive
 * as a thrown HttpException rather than a Resource, so they are caught with assertThrows.
 */
package com.a7p.network

import com.a7p.agent.TestServer
import com.a7p.network.repository.MarketRepositoryImpl
import com.a7p.network.service.AppUpdateApi
import com.a7p.network.service.MarketApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException

/** The market and the update check, at the stand-in's site root, without a token. */
class MarketAndUpdateTest {
    private val root = retrofit(TestServer.server.rootUrl)

    @Test
    fun market_categories_list_and_like() = runBlocking {
        val market = MarketRepositoryImpl(root.create(MarketApi::class.java))
        assertTrue(market.getCategories().containsAll(listOf("工具", "效率")))
        val popular = market.getMarket(1, "popular")
        // popular must be ordered by likes, highest first.
        assertEquals(popular.map { it.likes }.sortedDescending(), popular.map { it.likes })
        val tools = market.getMarket(1, "latest", "工具")
        assertTrue(tools.isNotEmpty() && tools.all { it.marketCategory == "工具" })
        val item = tools.single { it.name == "极速加速器" }
        // Liking twice toggles: the first call adds one and sets liked, and the second returns to
        // the original count with liked false.
        val liked = market.likeProduct(item.id)
        assertEquals(item.likes + 1 to true, liked.likes to liked.liked)
        assertEquals(item.likes to false, market.likeProduct(item.id).let { it.likes to it.liked })
        // runBlocking is needed inside because assertThrows takes a plain, non-suspending block.
        assertEquals(422, assertThrows(HttpException::class.java) { runBlocking { market.getMarket(1, "cheapest") } }.code())
    }

    @Test
    fun check_update() = runBlocking {
        val update = root.create(AppUpdateApi::class.java)
        val newer = update.checkUpdate(version = "2.0.3")
        assertEquals(listOf("发现新版本", "2.1.0", 210), listOf(newer.message, newer.data?.version, newer.data?.versionCode))
        assertEquals("已是最新版本", update.checkUpdate(version = "2.1.0").message)
        // packageName selects another app's release; an unknown package gives 404.
        assertEquals("1.4.0", update.checkUpdate(version = "1.0", packageName = "com.a7p.agent").data?.version)
        assertEquals(404, assertThrows(HttpException::class.java) { runBlocking { update.checkUpdate(version = "1.0", packageName = "com.example.none") } }.code())
    }
}
