/*
 * Feeds hand-written MockWebServer replies to DeveloperRepositoryImpl and MarketRepositoryImpl to
 * pin down how the library turns envelope codes, missing data, HTTP errors and network failures
 * into results. Each reply() queues exactly one response and the next call consumes it, so replies
 * and calls must stay paired and in order.
 */
package com.a7p.network

import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentCreateRequest
import com.a7p.network.repository.DeveloperRepositoryImpl
import com.a7p.network.repository.MarketRepositoryImpl
import com.a7p.network.service.DeveloperApi
import com.a7p.network.service.MarketApi
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The rules the library's calls share, on replies the stand-in never gives (MockWebServer). */
class ResponseRulesTest {
    private val server = MockWebServer()
    /**
     * A one-second read timeout makes the no-response case end quickly as a timeout.
     */
    private val retrofit by lazy { retrofit(server.url("/").toString(), client = OkHttpClient.Builder().readTimeout(1, TimeUnit.SECONDS)) }
    private val dev by lazy { DeveloperRepositoryImpl(retrofit.create(DeveloperApi::class.java)) }
    private val market by lazy { MarketRepositoryImpl(retrofit.create(MarketApi::class.java)) }
    private val agent = AgentCreateRequest("new_agent", "secret1", commissionRate = 0.2)

    private fun reply(body: String, status: Int = 200) = server.enqueue(MockResponse().setResponseCode(status).setBody(body))

    @After
    fun stop() = server.shutdown()

    @Test
    fun codes_0_and_200_are_success_a_missing_code_is_0() = runBlocking {
        reply("""{"code":200,"data":{"app_secret":"s2"}}""")
        assertEquals("s2", dev.resetSecret(1).ok().appSecret)
        reply("""{"code":200,"message":"已删除"}""")
        dev.deleteProduct(1).ok()
        // No code field at all is still treated as success.
        reply("""{"data":{"count":2}}""")
        assertEquals(2, dev.batchDeleteLicenses(listOf(1, 2)).ok().count)
        reply("""{"code":200,"data":["工具"]}""")
        assertEquals(listOf("工具"), market.getCategories())
        reply("""{"code":200,"data":{"likes":3,"liked":true}}""")
        assertEquals(3, market.likeProduct(1).likes)
    }

    @Test
    fun other_codes_and_null_data() = runBlocking {
        reply("""{"code":1,"message":"产品不存在"}""")
        // Any other code becomes an Error with code -1 and the envelope's message.
        assertEquals(Resource.Error(-1, "产品不存在"), dev.getProduct(1))
        reply("""{"code":0}""")
        // Code 0 without data is an error, not a success with null.
        assertEquals("数据为空", dev.listCategories().err().message)
        reply("""{"code":500}""")
        // Without a message, the error falls back to a fixed text.
        assertEquals("操作失败", dev.deleteProduct(1).err().message)
        // the default manufacturer alone may be absent: success with null; its bad code is kept
        reply("""{"code":0}""")
        // Only here does missing data give Success(null). A bad code keeps its own number, 404,
        // instead of -1.
        assertEquals(Resource.Success(null), dev.getDefaultManufacturer())
        reply("""{"code":404}""")
        assertEquals(Resource.Error(404, "获取默认制造商失败"), dev.getDefaultManufacturer())
        // createAgent: the first message of the first field that has one, else the envelope's message
        reply("""{"code":422,"message":"验证失败","errors":{"username":[],"password":["密码至少 6 位"]}}""")
        // The username list is empty, so the first message found is the password's.
        assertEquals("密码至少 6 位", dev.createAgent(agent).err().message)
        reply("""{"code":422,"message":"验证失败"}""")
        assertEquals("验证失败", dev.createAgent(agent).err().message)
        // the bare lists and the market list turn a bad code into an empty list; like throws
        reply("""{"code":1,"data":{"data":[{"id":1,"product_id":1}]}}""")
        // Bare-list calls return an empty list on a bad code, even when data is present.
        assertEquals(emptyList<Any>(), dev.getUsersList())
        reply("""{"code":1,"data":{"data":[{"id":1,"user_id":1}]}}""")
        assertEquals(emptyList<Any>(), market.getMarket(1, "latest"))
        reply("""{"code":1,"message":"已下架"}""")
        // likeProduct has no empty fallback: it throws IllegalStateException with the envelope's
        // message, or a fixed one when data is missing.
        assertEquals("已下架", assertThrows(IllegalStateException::class.java) { runBlocking { market.likeProduct(1) } }.message)
        reply("""{"code":0}""")
        assertEquals("点赞数据为空", assertThrows(IllegalStateException::class.java) { runBlocking { market.likeProduct(1) } }.message)
    }

    @Test
    fun thrown_failures_map_to_codes() = runBlocking {
        reply("""{"message":"无权限"}""", 403)
        // An HTTP error status keeps its status code but replaces the body's message with a fixed
        // one; a 422 status likewise keeps 422.
        assertEquals(Resource.Error(403, "服务器异常，请稍后重试"), dev.getDashboard())
        reply("""{"message":"验证失败","errors":{"username":["用户名已被占用"]}}""", 422)
        assertEquals(422, dev.createAgent(agent).err().code)
        // No response within the one-second timeout maps to 1001.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        assertEquals(Resource.Error(1001, "请求超时，请稍后重试"), dev.getPlans())
        // With the server shut down the connection fails, which maps to 1000.
        server.shutdown()
        assertEquals(1000, dev.sendCode().err().code)
    }
}
