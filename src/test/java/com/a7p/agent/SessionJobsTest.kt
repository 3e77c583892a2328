/*
 * Drives the app through its Compose UI under Robolectric to check the session flow: where
 * start-up lands, how sign-in reports errors, how a server 401 forces a fresh login, and how the
 * main shell's tabs switch. Each test launches the activity, signs in through the shared helpers,
 * and then reads the token directly from SessionDataStore to see what the UI left stored. A test
 * can also change TestServer.server mid-flow, as revokeAllTokens does, so that the app's next
 * request is refused.
 */
package com.a7p.agent

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.a7p.core.datastore.SessionDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Start, sign in, forced re-login, main shell. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SessionJobsTest {
    /**
     * Every node lookup in these tests goes through this rule and matches by visible text.
     */
    @get:Rule
    val compose = appComposeRule()

    /**
     * Builds a fresh SessionDataStore on the application context and blocks the test thread to
     * read the token. A null result means no session is stored.
     */
    private fun storedToken(): String? =
        runBlocking { SessionDataStore(ApplicationProvider.getApplicationContext()).getToken() }

    /**
     * Waits up to 10 s for a clickable node reading 登录. Requiring a click action keeps other texts
     * with the same words from satisfying the wait.
     */
    private fun waitForLogin() = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText("登录") and hasClickAction()).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * isSelectable limits the match to the tab item itself, not to a screen text that happens to
     * use the same label.
     */
    private fun tab(label: String) = compose.onNode(hasText(label) and isSelectable())

    @Test
    fun start_withoutATokenGoesToLogin_withAStoredOneToMain() {
        // The first launch must show login, and signing in must leave a token stored.
        launchApp().use {
            waitForLogin()
            compose.signIn("agent1", "agent123")
        }
        assertNotNull(storedToken())
        // This second launch starts after the first scenario is closed by use. With a token stored
        // it must skip login: the home tab is selected and no clickable 登录 exists.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("快捷入口")
            tab("首页").assertIsSelected()
            compose.onAllNodes(hasText("登录") and hasClickAction()).assertCountEquals(0)
        }
    }

    @Test
    fun signIn_wrongPasswordOrNonAgentStaysOnLogin_rightOneOpensOwnData() {
        launchApp().use {
            waitForLogin()
            // Both fields are cleared before typing, so text from one attempt never carries into
            // the next.
            fun attempt(account: String, password: String) {
                compose.onNodeWithText("账号").performTextClearance()
                compose.onNodeWithText("账号").performTextInput(account)
                compose.onNodeWithText("密码").performTextClearance()
                compose.onNodeWithText("密码").performTextInput(password)
                compose.onNode(hasText("登录") and hasClickAction()).performClick()
            }
            attempt("agent1", "not-the-password")
            compose.waitForText("账号或密码错误")
            // dev1 has the right password but is not an agent account, so it gets its own message,
            // stays on login and stores no token.
            attempt("dev1", "dev123")
            compose.waitForText("该账号不是代理账号，无法登录代理端")
            compose.onAllNodes(hasText("登录") and hasClickAction()).assertCountEquals(1)
            assertNull(storedToken())
            attempt("agent1", "agent123")
            // The right credentials leave login for a screen showing 云笔记 Pro, and the earlier
            // error text is gone.
            compose.waitForText("云笔记 Pro")
            compose.onAllNodesWithText("账号或密码错误").assertCountEquals(0)
        }
    }

    @Test
    fun a401FromTheServer_returnsToLoginWithTheBackStackCleared() {
        launchApp().use { app ->
            compose.signIn("agent1", "agent123")
            // The tokens are revoked only after the wallet entry is visible. Sign-in and the tab
            // load therefore succeed, and the request made by opening the wallet is the first to
            // be refused.
            tab("我的").performClick()
            compose.waitForText("我的钱包")
            TestServer.server.revokeAllTokens()
            compose.onNodeWithText("我的钱包").performClick()
            waitForLogin()
            // The token is cleared asynchronously after the 401, so the test polls for up to 5 s
            // instead of checking once.
            compose.waitUntil(5_000) { storedToken() == null }
            // Login is all that is left: Back has nothing to pop and finishes the activity.
            app.onActivity {
                it.onBackPressedDispatcher.onBackPressed()
                assertTrue(it.isFinishing)
            }
        }
    }

    @Test
    fun mainShell_tabsSwitchTheInnerHost_andARootRouteOpensOverIt() {
        launchApp().use { app ->
            compose.signIn("agent1", "agent123")
            compose.waitForText("快捷入口")
            var previous = "快捷入口"
            // Each pair is a tab label and a text that only its screen shows. The previous
            // screen's text must be gone, which shows the inner host replaced that content rather
            // than stacking over it. The loop ends on 卡密, which sets up the root-route step below.
            for ((label, shows) in listOf("佣金" to "佣金记录", "下级" to "下级代理", "我的" to "退出登录", "首页" to "快捷入口", "卡密" to "卡密管理")) {
                tab(label).performClick()
                compose.waitForText(shows)
                tab(label).assertIsSelected()
                compose.onAllNodesWithText(previous).assertCountEquals(0)
                previous = shows
            }
            // The label is matched in the unmerged tree. The root route must cover the whole
            // shell, so both 卡密管理 and every selectable 首页 tab disappear.
            compose.onNodeWithText("生成卡密", useUnmergedTree = true).performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("卡密管理").fetchSemanticsNodes().isEmpty() }
            compose.waitForText("生成卡密")
            compose.onAllNodes(hasText("首页") and isSelectable()).assertCountEquals(0)
            // Back pops the root route, and the shell returns with 卡密 still selected.
            app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("卡密管理")
            tab("卡密").assertIsSelected()
        }
    }
}
