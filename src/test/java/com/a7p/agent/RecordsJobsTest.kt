package com.a7p.agent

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
import com.a7p.agent.StandInApi.call
import com.a7p.agent.StandInApi.data
import com.a7p.core.datastore.SessionDataStore
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.obj

/** Commission records, the finance ledger, sales records. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RecordsJobsTest {
    @get:Rule(order = 0)
    val screens = Screens()

    @get:Rule(order = 1)
    val compose = appComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun gone(text: String) = compose.waitUntil(10_000) { !shown(text) }

    private fun openFromProfile(entry: String) {
        compose.select("我的")
        compose.waitForText("账号安全")
        compose.onNodeWithText(entry).performClick()
    }

    @Test
    fun commissions_chipsFilterOnTheServer_andMorePagesLoad() {
        val sub = feed
        val app = screens.open()
        compose.signIn("agent1", "agent123")
        compose.select("佣金")
        // Newest first: the 21 pending commissions from the sub-agent's purchase fill page 1.
        compose.waitForText(sub)
        compose.waitForText("10.00%")
        // buyer01's commissions are older than 20 others, so they only come with page 2.
        compose.scrollUntilText("buyer01")
        app.screenshot("commissions-page2")
        compose.select("已结算")
        gone(sub)
        compose.waitForText("杭州小店")
        compose.select("待结算")
        compose.waitForText(sub)
        gone("杭州小店")
        app.screenshot("commissions-pending")
    }

    @Test
    fun commissions_emptyForANewSubAgent() {
        val name = StandInApi.uniqueName("ce")
        StandInApi.createSubAgent(StandInApi.login("agent1", "agent123"), name, "pass123")
        screens.open()
        compose.signIn(name, "pass123")
        compose.select("佣金")
        compose.waitForText("没有佣金记录")
    }

    @Test
    fun commissions_errorWithRetry_whenTheServerCannotBeReached() {
        // A stored session and a server that cannot be reached (the app reads the address at start).
        val saved = TestServer.server.apiBaseUrl
        System.setProperty("a7p.baseUrl", "http://127.0.0.1:9/api/v2/")
        try {
            runBlocking { SessionDataStore(ApplicationProvider.getApplicationContext()).saveToken("stale") }
            val app = screens.open { ActivityScenario.launch(MainActivity::class.java) }
            compose.waitForText("重试")
            compose.select("佣金")
            compose.waitForText("佣金记录")
            compose.waitForText("重试")
            app.screenshot("commissions-error")
            assertTrue(compose.onAllNodesWithText("没有佣金记录").fetchSemanticsNodes().isEmpty())
        } finally {
            System.setProperty("a7p.baseUrl", saved)
        }
    }

    @Test
    fun finance_typeChipsFilter_entriesShowTypeAmountTime_andPaging() {
        feed
        val app = screens.open()
        compose.signIn("agent1", "agent123")
        openFromProfile("财务流水")
        compose.waitForText("扫码充值")
        compose.waitForText("¥1.00")
        compose.waitForText("时间")
        // The oldest entry (the developer's first top-up) is past the first 15.
        compose.scrollUntilText("开发者充值（极速加速器")
        app.screenshot("finance-page2")
        compose.select("提现")
        compose.waitForText("提现申请 #")
        gone("扫码充值")
        compose.select("佣金")
        compose.waitForText("佣金结算")
        gone("提现申请 #")
        app.screenshot("finance-commission")
        // The chip row scrolls sideways: 退款 is past the screen's edge.
        compose.onNode(hasText("退款") and isSelectable()).performScrollTo().performClick()
        compose.waitForText("没有财务流水")
    }

    @Test
    fun sales_dateRangeApplied_andPaging() {
        val sub = feed
        val app = screens.open()
        compose.signIn("agent1", "agent123")
        openFromProfile("销售记录")
        compose.waitForText(sub)
        compose.waitForText("待结算") // the sub-agent's sale, settled with its commission
        // Only agent1's own purchase of 40 days ago falls in that one day.
        val today = LocalDate.now(ZoneId.of("Asia/Shanghai"))
        val day = today.minusDays(40).toString()
        compose.onNodeWithText("开始日期").performTextInput(day)
        compose.onNodeWithText("结束日期").performTextInput(day)
        compose.onNodeWithText("查询").performClick()
        compose.waitUntil(10_000) { shown("$day ") && !shown(sub) && !shown(today.minusDays(20).toString()) }
        compose.waitForText("agent1")
        compose.waitForText("已结算") // agent1's own purchase
        app.screenshot("sales-range")
        // A start after the end: the server refuses it, and its message shows above the records still listed.
        compose.onNodeWithText("开始日期").performTextReplacement(today.minusDays(39).toString())
        compose.onNodeWithText("查询").performClick()
        compose.waitForText("开始日期不能晚于结束日期")
        // No range: all sales again; agent1's own are older than the sub-agent's 21, so they come with page 2.
        compose.onNodeWithText("开始日期").performTextClearance()
        compose.onNodeWithText("结束日期").performTextClearance()
        compose.onNodeWithText("查询").performClick()
        compose.waitForText(sub)
        compose.scrollUntilText("agent1")
    }

    @Test
    fun sales_forbiddenForALevel2Agent() {
        screens.open()
        compose.signIn("agent2", "agent234")
        openFromProfile("销售记录")
        compose.waitForText("无权查看")
        compose.waitForText("当前账号无权查看销售记录")
    }

    companion object {
        /**
         * A new sub-agent of agent1 buys 21 day cards (21 pending commissions and 21 sales for
         * agent1, more than a page), and agent1 tops up six times (16+ ledger entries, over a page of
         * 15). Returns the sub-agent's name. Once per JVM.
         */
        val feed: String by lazy {
            val a1 = StandInApi.login("agent1", "agent123")
            val name = StandInApi.uniqueName("rs")
            StandInApi.createSubAgent(a1, name, "pass123")
            val sub = StandInApi.login(name, "pass123")
            StandInApi.recharge(sub, "200")
            val card = call("GET", "agent/license-cards", sub)["data"]!!.jsonArray.map { it.jsonObject }
                .first { it["name"]!!.jsonPrimitive.content == "天卡" }
            val made = data(call("POST", "agent/licenses/generate", sub, obj(
                "product_id" to card["product_id"], "card_id" to card["id"], "count" to 21, "balance_source" to "wallet",
            )))
            assertEquals("21", made["count"]!!.jsonPrimitive.content)
            repeat(6) { StandInApi.recharge(a1, "1.00") }
            name
        }
    }
}
