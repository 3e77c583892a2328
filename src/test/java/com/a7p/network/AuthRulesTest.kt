/*
 * Tests AuthRepositoryImpl against a MockWebServer, using the app's own AuthInterceptor and
 * TokenAuthenticator on the OkHttp client and the real SessionDataStore. reply queues responses in
 * the order the calls consume them. Each error result is reduced to a code and a message, which
 * are compared with the server's body or the repository's fallback text.
 */
package com.a7p.network

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.a7p.core.common.Resource
import com.a7p.core.datastore.SessionDataStore
import com.a7p.core.session.SessionEventBus
import com.a7p.network.repository.AuthRepositoryImpl
import com.a7p.network.service.AuthApi
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The rules sign-in and forced re-login rest on: login error mapping and the 401 handling. */
@RunWith(AndroidJUnit4::class)
class AuthRulesTest {
    private val server = MockWebServer()
    private val store = SessionDataStore(ApplicationProvider.getApplicationContext())
    /**
     * Unknown keys are skipped and absent nullable fields decode as null, so partial bodies such
     * as a lone message still decode.
     */
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    private val repo = AuthRepositoryImpl(
        Retrofit.Builder().baseUrl(server.url("/api/v2/"))
            .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor(store)).authenticator(TokenAuthenticator(store)).build())
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build().create(AuthApi::class.java),
        store, json,
    )

    @After
    fun tearDown() = server.shutdown()

    private fun reply(code: Int, body: String) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /**
     * The cast to Resource.Error makes a success fail the test with a ClassCastException.
     */
    private fun error(r: Resource<*>) = (r as Resource.Error).let { it.code to it.message }

    @Test
    fun loginFailures_mapToTheServersMessageOrACode_andLeaveTheStoredSessionAlone() = runBlocking {
        store.clear()
        store.saveToken("earlier")
        // These four replies feed the first four logins in order. The first entry of a field's
        // errors wins over message, and a bare message is used as it is. An empty body falls back
        // to 账号或密码错误, and a 200 without a token maps to code -1.
        reply(422, """{"message":"The given data was invalid.","errors":{"username":["账号已被禁用","x"]}}""")
        reply(422, """{"message":"请输入账号"}""")
        reply(422, "")
        reply(200, """{"code":0,"message":"登录失败：无 token","data":{}}""")
        assertEquals(422 to "账号已被禁用", error(repo.login("a", "p")))
        assertEquals(422 to "请输入账号", error(repo.login("a", "p")))
        assertEquals(422 to "账号或密码错误", error(repo.login("a", "p")))
        assertEquals(-1 to "登录失败：无 token", error(repo.login("a", "p")))
        // With the server down the call gets no response at all and returns code 1000. None of
        // these failures touch the stored token "earlier".
        server.shutdown()
        assertEquals(1000, error(repo.login("a", "p")).first)
        assertEquals("earlier", store.getToken())
    }

    @Test
    fun aLoginWhoseProfileCallFails_leavesNoSessionBehind() = runBlocking {
        store.clear()
        // The login returns a token, but the profile call that follows gets a 500. The result must
        // carry 500, and no session may remain stored.
        reply(200, """{"code":0,"data":{"token":"t-2"}}""")
        reply(500, """{"message":"Server Error"}""")
        assertEquals(500, error(repo.login("a", "p")).first)
        assertFalse(repo.isLoggedIn())
    }

    @Test
    fun a401_clearsTheStoredSession_emitsSessionExpired_andIsNotRetried() = runBlocking {
        store.saveSession("t-1", "{}", "agent")
        reply(401, """{"message":"Unauthenticated."}""")
        // UNDISPATCHED starts collecting before me() runs, so the expiry event cannot be emitted
        // while nothing is listening.
        val expired = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { SessionEventBus.onSessionExpired.first() } }
        assertEquals(401, error(repo.me()).first)
        expired.await()
        assertEquals("Bearer t-1", server.takeRequest().getHeader("Authorization"))
        // The token is cleared asynchronously, so the test polls until it is null. A request count
        // of one shows the 401 was not retried.
        withTimeout(5_000) { while (store.getToken() != null) delay(10) }
        assertEquals(1, server.requestCount)
    }
}
