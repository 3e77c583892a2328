/*
 * Drives the signed-in profile screen under Robolectric and cross-checks each action against the
 * test server through direct HTTP calls. `api` builds an OkHttp request with an optional bearer
 * token and returns the status code with the parsed JSON body. That lets tests see server-side
 * effects: an ended session, a changed password, reset invite links. `storedToken` reads the
 * session token straight from SessionDataStore, the app's own store. `openProfile` launches the
 * app, signs in and opens the profile tab; tests close the returned scenario themselves, mostly
 * through use.
 */
package com.a7p.agent

import android.content.ClipboardManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.a7p.core.datastore.SessionDataStore
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Profile and menu, log out, change own password, promotion links. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProfileJobsTest {
    @get:Rule
    val compose = appComposeRule()

    /**
     * runBlocking waits for the suspend getToken on the test thread. The logout test expects null
     * once the local session is cleared.
     */
    private fun storedToken(): String? =
        runBlocking { SessionDataStore(ApplicationProvider.getApplicationContext()).getToken() }

    /** Calls the stand-in directly, as a second client would, to see what the server holds. */
    private fun api(method: String, path: String, token: String? = null, body: String? = null): Pair<Int, JsonObject> {
        // GET gets no body. Other methods send the given JSON or an empty object, because OkHttp
        // refuses POST and PUT without a body.
        val req = Request.Builder().url(TestServer.server.apiBaseUrl + path)
            .method(method, if (method == "GET") null else (body ?: "{}").toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
        // The body is parsed as a JSON object whatever the status, so even 401 and 422 answers
        // must come back as JSON objects.
        return OkHttpClient().newCall(req).execute().use { it.code to Json.parseToJsonElement(it.body!!.string()).jsonObject }
    }

    /**
     * Returns the status and body, so callers can check 200 versus 422 or read the token from
     * data.
     */
    private fun login(account: String, password: String) =
        api("POST", "auth/login", body = """{"username":"$account","password":"$password"}""")

    private fun openProfile(account: String, password: String): ActivityScenario<MainActivity> {
        val app = launchApp()
        compose.signIn(account, password)
        // Matching on text plus selectable picks the tab, not another node with the same label.
        compose.onNode(hasText("我的") and isSelectable()).performClick()
        // The account name shows once the profile has loaded.
        compose.waitForText(account)
        return app
    }

    /**
     * Goes back through the activity's dispatcher, as the system back key would.
     */
    private fun back(app: ActivityScenario<MainActivity>) = app.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun profile_showsNameAndLevel_andEveryEntryOpensItsScreen() {
        openProfile("agent1", "agent123").use { app ->
            compose.waitForText("一级代理")
            app.screenshot("profile")
            // Each pair is a menu entry and a text its screen must show.
            val screens = listOf("我的钱包" to "余额", "提现" to "提现记录", "财务流水" to "财务流水", "销售记录" to "销售记录",
                "邀请推广" to "推广链接", "账号安全" to "修改密码")
            for ((entry, shows) in screens) {
                compose.onNodeWithText(entry).performClick()
                // Waiting for the logout button to disappear first matters: some entries share
                // their label with their screen's title, and without this wait the profile screen
                // itself would satisfy the next check.
                compose.waitUntil(5_000) { compose.onAllNodesWithText("退出登录").fetchSemanticsNodes().isEmpty() }
                compose.waitForText(shows)
                back(app)
                // The profile is back before the next entry is tapped.
                compose.waitForText("退出登录")
            }
        }
    }

    @Test
    fun logout_endsTheServerSession_clearsTheLocalOne_andANewStartLandsOnLogin() {
        val app = openProfile("agent1", "agent123")
        // Kept from before logout, to ask the server afterwards whether this token still works.
        val token = storedToken()!!
        // Scrolled into view first, as the button may lie below the 640dp screen.
        compose.onNodeWithText("退出登录").performScrollTo().assertIsDisplayed().performClick()
        // Waits for a clickable node with the login text, so a mere label with that text does not
        // count.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("登录") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        assertNull(storedToken())
        // A 401 for the old token shows the server session ended, not just the local copy.
        assertEquals(401, api("GET", "auth/me", token).first)
        app.close()
        // A plain launch of MainActivity reads the now-empty store; no selectable home tab may
        // appear.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("样例平台·代理端")
            compose.onAllNodes(hasText("首页") and isSelectable()).assertCountEquals(0)
        }
    }

    @Test
    fun changePassword_sendsACode_catchesAMismatchAndAWrongPassword_andChangesItOnTheServer() {
        // The suffix varies between runs, so a new password is not reused from an earlier run.
        val newPassword = "agent2-" + System.nanoTime() % 100_000
        // The finally block restores agent2's password even when an assertion fails midway.
        try {
            openProfile("agent2", "agent234").use {
                compose.waitForText("二级代理")
                compose.onNodeWithText("账号安全").performClick()
                compose.waitForText("修改密码")
                compose.onNodeWithText("当前密码").performTextInput("agent234")
                compose.onNodeWithText("发送验证码").performClick()
                compose.waitForText("验证码已发送")
                // The code is read from the test server's record of the last code it issued for
                // agent2.
                compose.onNodeWithText("验证码").performTextInput(TestServer.server.lastCode("agent2")!!)
                compose.onNodeWithText("新密码").performTextInput(newPassword)
                // A mismatched confirmation comes first, then a wrong current password, then the
                // right one; each error must appear before the next attempt.
                compose.onNodeWithText("确认新密码").performTextInput(newPassword + "x")
                compose.onNodeWithText("确认修改").performClick()
                compose.waitForText("两次输入的新密码不一致")
                compose.onNodeWithText("确认新密码").performTextClearance()
                compose.onNodeWithText("确认新密码").performTextInput(newPassword)
                compose.onNodeWithText("当前密码").performTextReplacement("agent235")
                compose.onNodeWithText("确认修改").performClick()
                compose.waitForText("当前密码错误")
                compose.onNodeWithText("当前密码").performTextReplacement("agent234")
                compose.onNodeWithText("确认修改").performClick()
                // The screen goes back to the profile, where the logout entry is, only after the
                // change is accepted.
                compose.waitForText("退出登录")
            }
            // 200 for the new password and 422 for the old one confirm the server changed it.
            assertEquals(200, login("agent2", newPassword).first)
            assertEquals(422, login("agent2", "agent234").first)
        } finally {
            // Puts agent2's password back for the other tests of this JVM.
            val token = login("agent2", newPassword).second["data"]?.jsonObject?.get("token")?.jsonPrimitive?.content
            // The token is null if login with the new password failed, meaning the change never
            // happened and there is nothing to reset.
            if (token != null) {
                // The reverse change needs a freshly issued code.
                api("POST", "agent/send-code", token)
                val code = TestServer.server.lastCode("agent2")
                api("PUT", "agent/password", token, """{"current_password":"$newPassword","verification_code":"$code",
                    "new_password":"agent234","new_password_confirmation":"agent234"}""")
            }
        }
    }

    @Test
    fun inviteLinks_onePerProduct_copyToTheClipboard_andResetFromTheServer() {
        openProfile("agent1", "agent123").use { app ->
            compose.onNodeWithText("邀请推广").performClick()
            val token = storedToken()!!
            // Reads product names and URLs from the server on each call, so links before and after
            // the reset can be compared.
            fun serverLinks() = api("GET", "agent/token", token).second["data"]!!.jsonArray.map {
                it.jsonObject["product_name"]!!.jsonPrimitive.content to it.jsonObject["url"]!!.jsonPrimitive.content
            }
            val links = serverLinks()
            // agent1 has exactly these two products, in this order.
            assertEquals(listOf("极速加速器", "云笔记 Pro"), links.map { it.first })
            links.forEach { (name, url) -> compose.waitForText(name); compose.waitForText(url) }
            compose.onAllNodesWithText("复制链接")[0].performClick()
            compose.waitForText("已复制链接")
            app.onActivity {
                // The system clipboard is read inside the activity, to check that the exact URL of
                // the first link was copied.
                val clip = it.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
                assertEquals(links[0].second, clip.getItemAt(0).text.toString())
            }
            // Only the first product's link is reset.
            compose.onAllNodesWithText("重置链接")[0].performClick()
            compose.waitForText("链接已重置")
            app.screenshot("invite")
            val reset = serverLinks()[0].second
            // The server now gives the first product a new URL. The screen must show it, drop the
            // old one and keep the second link unchanged.
            assertNotEquals(links[0].second, reset)
            compose.waitForText(reset)
            compose.onAllNodesWithText(links[0].second).assertCountEquals(0)
            compose.onAllNodesWithText(links[1].second).assertCountEquals(1)
            // A snackbar still on screen when a test ends keeps the next test's Compose from going idle.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("链接已重置").fetchSemanticsNodes().isEmpty() }
        }
    }
}
