/*
 * Tests the withdrawal history, the request form and the refusal for a level-2 agent through the
 * UI, with setup and checks made on the server side. Records are seeded through StandInApi calls
 * with a real login token and then patched in the store through stubData. screens.open() supplies
 * each test's ActivityScenario, and the Screens rule is ordered before the compose rule.
 * statusAbove reads a record card by finding its unique account text and taking the status badge
 * and ¥ amount nearest above it.
 */
package com.a7p.agent

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.a7p.agent.StandInApi.call
import com.a7p.agent.StandInApi.data
import java.math.BigDecimal
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.obj

/**
 * Maps server status codes to the badge texts the app shows; statusAbove matches badges against
 * these values.
 */
private val STATUS = mapOf("pending" to "审核中", "approved" to "已通过", "paid" to "已打款", "rejected" to "已驳回")

/** Status badge and amount title of the topmost record card whose rows show [account]. */
private fun ComposeTestRule.statusAbove(account: String): Pair<String, String> {
    val texts = onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
    // Uses the topmost occurrence of the account. Of the texts above it, sorted by y, the last
    // badge and the last ¥ text are the ones nearest above it. Throws if the account, a badge or a
    // ¥ text is not found.
    val y = texts.filter { it.shownText() == account }.minOf { it.positionInRoot.y }
    val above = texts.filter { it.positionInRoot.y < y }.sortedBy { it.positionInRoot.y }
    return above.last { it.shownText() in STATUS.values }.shownText() to above.last { it.shownText().startsWith("¥") }.shownText()
}

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WithdrawJobsTest {
    @get:Rule(order = 0)
    val screens = Screens()

    @get:Rule(order = 1)
    val compose = appComposeRule()

    /** The history lists the server's records with amount and status, and links to a new request. */
    @Test
    fun history_showsServerRecordsWithStatus_andLinksToANewRequest() {
        // Setup goes through the API rather than the UI. A recharge of 100 covers three
        // withdrawals just over the 10 minimum, and each created record's status is then
        // overwritten in the store.
        val token = StandInApi.login("agent1", "agent123")
        StandInApi.recharge(token, "100")
        val made = listOf("10.01" to "rejected", "10.02" to "paid", "10.03" to "pending").map { (amount, status) ->
            val account = "${status}${System.nanoTime()}@alipay.example"
            // The new record's id is read from data.id as a primitive's content and parsed to a
            // Long.
            val id = data(call("POST", "agent/withdrawals", token, obj("amount" to amount, "real_name" to "张三", "alipay_account" to account)))["id"]!!
                .jsonPrimitive.content.toLong()
            stubData { withdrawals.single { it.id == id }.status = status }
            Triple(account, STATUS.getValue(status), shownYuan(BigDecimal(amount)))
        }
        val app = screens.open()
        compose.signIn("agent1", "agent123")
        compose.openScreen("提现", "提现记录", leaving = "快捷入口")
        // Each record must show the badge for its forced status and its amount in the app's
        // format.
        for ((account, status, amount) in made) {
            compose.waitForText(account)
            assertEquals(status to amount, compose.statusAbove(account))
        }
        app.screenshot("withdrawals")
        compose.openScreen("申请提现", "提交申请", leaving = "提现记录", scroll = false)
    }

    /** A withdrawal request: under 10 is caught; each of two valid requests goes back to the list with its record in view, pending, and takes the amount from the wallet. */
    @Test
    fun request_rejectsUnderTen_thenIsPendingAndReducesTheBalance() {
        val app = screens.open()
        compose.signIn("agent1", "agent123")
        compose.openScreen("钱包", "我的钱包", leaving = "快捷入口")
        compose.openScreen("提现", "提现记录", leaving = "我的钱包")
        compose.openScreen("申请提现", "提交申请", leaving = "提现记录", scroll = false)
        val account = "ww${System.nanoTime()}@alipay.example"
        // This is the wallet balance before any request; every later balance is checked against
        // it.
        val before = stubData { agentNamed("agent1").wallet }
        compose.onNodeWithText("提现金额(元)").performTextInput("9.99")
        compose.onNodeWithText("收款人姓名").performTextInput("王五")
        compose.onNodeWithText("支付宝账号").performTextInput(account)
        compose.onNodeWithText("提交申请").performClick()
        compose.waitForText("提现金额不得小于 10 元")
        // A refused request must leave the wallet unchanged.
        assertEquals(before, stubData { agentNamed("agent1").wallet })

        // One yuan over the balance triggers the insufficient-balance message, which quotes the
        // balance in plain form.
        compose.onNodeWithText("提现金额(元)").performTextReplacement((before + BigDecimal.ONE).toPlainString())
        compose.onNodeWithText("提交申请").performClick()
        compose.waitForText("可提现余额不足（余 ${before.toPlainString()} 元）")
        compose.onNodeWithText("提现金额(元)").performTextReplacement("12.34")
        // Submitting returns to the history. The wait ends once the new account shows and the
        // form's 收款人姓名 is gone.
        compose.openScreen("提交申请", account, leaving = "收款人姓名", scroll = false)
        compose.onNodeWithText(account).assertIsDisplayed()
        assertEquals("审核中" to shownYuan(BigDecimal("12.34")), compose.statusAbove(account))
        val w = stubData { withdrawals.single { it.alipayAccount == account } }
        assertEquals("pending", w.status)
        // A pending request has already taken its amount from the wallet.
        assertEquals(before - BigDecimal("12.34"), stubData { agentNamed("agent1").wallet })

        // A second request in the same visit is in view, at the top, on return too.
        val second = "ww${System.nanoTime()}@alipay.example"
        compose.openScreen("申请提现", "提交申请", leaving = "提现记录", scroll = false)
        compose.onNodeWithText("提现金额(元)").performTextInput("10.10")
        compose.onNodeWithText("收款人姓名").performTextInput("王五")
        compose.onNodeWithText("支付宝账号").performTextInput(second)
        // Two quick taps send one request.
        compose.onNodeWithText("提交申请").performTouchInput { click(); click() }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("收款人姓名").fetchSemanticsNodes().isEmpty() }
        compose.waitForText(second)
        compose.onNodeWithText(second).assertIsDisplayed()
        assertEquals("审核中" to shownYuan(BigDecimal("10.10")), compose.statusAbove(second))
        app.screenshot("withdraw_created")
        val after = before - BigDecimal("22.44")
        assertEquals(after, stubData { agentNamed("agent1").wallet })
        // The wallet must show the reduced balance on return, so it reloads after the requests.
        compose.backTo(app, "我的钱包")
        compose.waitForText(shownYuan(after))
        assertEquals(shownYuan(after), compose.rowValue("钱包余额"))
    }

    /** Withdrawals for a level-2 agent: the server's 403 gives the forbidden view, and a request shows 当前账号等级无提现权限. */
    @Test
    fun levelTwoAgent_isForbiddenToListAndRequest() {
        val app = screens.open()
        // For agent2 the withdrawals list answers 403, which the app shows as the 无权查看 view.
        compose.signIn("agent2", "agent234")
        compose.openScreen("提现", "无权查看", leaving = "快捷入口")
        compose.waitForText("当前账号等级无提现权限")
        compose.openScreen("申请提现", "提交申请", leaving = "无权查看", scroll = false)
        val before = stubData { agentNamed("agent2").wallet }
        compose.onNodeWithText("提现金额(元)").performTextInput("20")
        compose.onNodeWithText("收款人姓名").performTextInput("李四")
        compose.onNodeWithText("支付宝账号").performTextInput("lisi@alipay.example")
        // The request is refused with the same message, the wallet is unchanged, and the store
        // holds no withdrawal for agent2.
        compose.onNodeWithText("提交申请").performClick()
        compose.waitForText("当前账号等级无提现权限")
        app.screenshot("withdraw_forbidden")
        assertEquals(before, stubData { agentNamed("agent2").wallet })
        assertTrue(stubData { withdrawals.none { it.agentId == agentNamed("agent2").id } })
    }
}
