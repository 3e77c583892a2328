/*
 * Runs the sub-agent (下级) screens end to end against the one test server. Each test signs in
 * through the login UI and works the list and edit forms with compose actions. It then checks the
 * outcome through StandInApi calls made with agent1's own token. Tests that need their own
 * sub-agent create it first under a name from uniqueName, so its text can be looked for on screen
 * apart from older data.
 */
package com.a7p.agent

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.a7p.agent.StandInApi.call
import com.a7p.agent.StandInApi.data
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The sub-agent list; add, edit, and reset a sub-agent's password. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DownlineJobsTest {
    /**
     * Order 0 makes Screens the outer rule, so it is set up before the compose rule and torn down
     * after it.
     */
    @get:Rule(order = 0)
    val screens = Screens()

    @get:Rule(order = 1)
    val compose = appComposeRule()

    /** Signs in as agent1 and opens the 下级 tab; returns agent1's token for checks on the server. */
    private fun openDownline(): String {
        screens.open()
        compose.signIn("agent1", "agent123")
        compose.select("下级")
        compose.waitForText("佣金比例")
        // The token comes from a separate API login, not from the app's session.
        return StandInApi.login("agent1", "agent123")
    }

    private fun openSubAgent(name: String) {
        compose.waitForText(name)
        compose.onNodeWithText(name).performClick()
        compose.waitForText("修改密码")
    }

    private fun field(label: String, text: String) {
        // performTextInput appends to what the field already holds, so the field is cleared first;
        // otherwise prefilled edit values would stay in front of the new text.
        compose.onNodeWithText(label).performTextClearance()
        compose.onNodeWithText(label).performTextInput(text)
    }

    @Test
    fun list_showsRateLevelCommission_loadsMorePages_andOpensEdit() {
        val a1 = StandInApi.login("agent1", "agent123")
        val total = data(call("GET", "agent/subagents", a1))["total"]!!.jsonPrimitive.content.toInt()
        // Tops the list up to 21 sub-agents: with 3 present, 18 are created; with 21 or more, the
        // repeat count is zero or negative and nothing is created.
        repeat(21 - total) { StandInApi.createSubAgent(a1, StandInApi.uniqueName("dl"), "pass123") }
        val app = screens.open()
        compose.signIn("agent1", "agent123")
        compose.select("下级")
        compose.waitForText("佣金比例")
        // agent2 is the oldest of 21+: it is on page 2.
        compose.scrollUntilText("加载更多（1/")
        compose.onNodeWithText("加载更多", substring = true).performClick()
        compose.scrollUntilText("agent2")
        compose.waitForText("10%")
        compose.waitForText("累计佣金")
        app.screenshot("downline-page2")
        compose.onNodeWithText("agent2").performClick()
        compose.waitForText("杭州小店")
        compose.waitForText("13900000002")
        app.screenshot("edit-agent2")
    }

    @Test
    fun create_catchesMissingFieldBadRateAndTakenName_thenTheNewSubAgentIsListed() {
        val a1 = openDownline()
        // The FAB's label is only in the unmerged tree.
        compose.onNodeWithText("新增下级", useUnmergedTree = true).performClick()
        compose.waitForText("佣金比例(%)")
        compose.onNodeWithText("创建").performClick()
        compose.waitForText("请填写用户名")
        val name = StandInApi.uniqueName("nw")
        field("用户名", name)
        field("密码", "pass123")
        // A rate of 150 fails the 0~100% range check while name and password are filled in.
        field("佣金比例(%)", "150")
        compose.onNodeWithText("创建").performClick()
        compose.waitForText("佣金比例需在 0~100% 之间")
        field("佣金比例(%)", "12.5")
        // agent2 already exists, so with a valid rate the submit now fails on the name.
        field("用户名", "agent2")
        compose.onNodeWithText("创建").performClick()
        compose.waitForText("用户名已被占用")
        field("用户名", name)
        compose.onNodeWithText("创建").performClick()
        compose.waitForText(name)
        compose.waitForText("12.5%")
        val listed = data(call("GET", "agent/subagents?keyword=$name", a1))
        assertEquals("1", listed["total"]!!.jsonPrimitive.content)
        // The server keeps the rate as a fraction: 12.5% entered is stored as 0.125.
        assertTrue(listed.toString().contains("\"commission_rate\":\"0.125\""))
        // Signing in as the new sub-agent shows the password was saved with it.
        StandInApi.login(name, "pass123")
    }

    @Test
    fun edit_prefilledFromTheServer_badEmailCaught_saveRefreshesTheList() {
        val a1 = StandInApi.login("agent1", "agent123")
        val name = StandInApi.uniqueName("ed")
        val id = StandInApi.createSubAgent(a1, name, "pass123", "$name@example.com")
        openDownline()
        openSubAgent(name)
        // The form shows the email given at creation and the rate, both read back from the server.
        compose.waitForText("$name@example.com")
        compose.waitForText("10%")
        field("昵称", "西湖分店")
        field("邮箱", "not-an-email")
        compose.onNodeWithText("保存").performClick()
        compose.waitForText("邮箱格式不正确")
        field("邮箱", "$name@shop.example")
        field("佣金比例(%)", "25")
        compose.onNodeWithText("保存").performClick()
        compose.waitForText("保存成功")
        compose.waitForText("下级代理", 15_000)
        compose.waitForText("25%")
        val saved = data(call("GET", "agent/subagents/$id", a1)).toString()
        // The saved JSON is the failure message; 25 entered is stored as 0.25.
        assertTrue(saved, saved.contains("\"commission_rate\":\"0.25\"") && saved.contains("西湖分店") && saved.contains("$name@shop.example"))
    }

    @Test
    fun resetPassword_mismatchCaught_thenTheNewPasswordSignsIn() {
        val name = StandInApi.uniqueName("pw")
        StandInApi.createSubAgent(StandInApi.login("agent1", "agent123"), name, "first123")
        openDownline()
        openSubAgent(name)
        compose.onNodeWithText("修改密码").performClick()
        compose.waitForText("确认新密码")
        field("新密码", "second123")
        field("确认新密码", "second124")
        compose.onNodeWithText("保存").performClick()
        compose.waitForText("两次输入的密码不一致")
        field("确认新密码", "second123")
        compose.onNodeWithText("保存").performClick()
        compose.waitForText("编辑下级")
        StandInApi.login(name, "second123")
        // The old password must now be refused; a failed login throws, which runCatching records
        // as a failure.
        assertTrue(runCatching { StandInApi.login(name, "first123") }.isFailure)
    }
}
