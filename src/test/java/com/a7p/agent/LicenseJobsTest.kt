/*
 * Covers the licence-key (卡密) screens end to end: list filters, search and paging, the key
 * detail's actions, generation, card pricing and the forbidden views. Each test seeds or reads the
 * server's Store inside stubData blocks, whose receiver lets the Store helpers below be called
 * bare. It then drives the UI after screens.open() and a sign-in. Finally it compares what is
 * shown with Store values such as statuses, balances and custom prices. List loads land on their
 * own time, so most checks poll with waitFor and count instead of asserting once.
 */
package com.a7p.agent

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.Store
import stubserver.yuan

/**
 * A fixed 360×640 dp screen with native graphics makes the screenshots render at a known size.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LicenseJobsTest {
    @get:Rule(order = 0)
    val screens = Screens()

    @get:Rule(order = 1)
    val compose = appComposeRule()

    /**
     * first throws NoSuchElementException when no product has that name, which fails the test at
     * the lookup.
     */
    private fun Store.productNamed(name: String) = products.first { it.name == name }
    private fun Store.cardOf(product: String, name: String) = cards.first { it.productId == productNamed(product).id && it.name == name }
    /**
     * onAllNodesWithText matches the whole text by default, so every node with exactly that label
     * counts, wherever it sits on screen.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size
    /**
     * Polls for up to 10 seconds; waitUntil throws a timeout error if the check never holds.
     */
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(10_000) { check() }

    /** Signs in as agent1 and opens the 卡密 tab, searching for [keyword] when given. */
    private fun openLicenses(keyword: String? = null) {
        compose.signIn("agent1", "agent123")
        compose.onNodeWithText("卡密").performClick()
        compose.waitForText("全部产品")
        if (keyword != null) {
            // The keyword narrows the list, so a remark from uniqueName leaves only the keys
            // seeded with it.
            compose.onNodeWithText("搜索卡密").performTextInput(keyword)
            compose.onNodeWithText("搜索").performClick()
        }
    }

    /** Finds the key by its [remark] in the list and opens its detail. */
    private fun openDetail(remark: String, key: String) {
        openLicenses(remark)
        compose.waitForText(key)
        compose.onNodeWithText(key).performClick()
        compose.waitForText("卡密详情")
    }

    /** Deletes the key the detail shows, confirming in the dialog. */
    private fun deleteShownKey() {
        compose.onNodeWithContentDescription("更多").performClick()
        // The first 删除 is the menu item; the second finder needs exactly one match, which holds
        // once the menu has closed and only the dialog's button is left.
        compose.onNodeWithText("删除").performClick()
        compose.waitForText("确定要删除该卡密吗？")
        compose.onNodeWithText("删除").performClick()
    }

    /** status tabs, product filter, keyword search and paging against the server; tap → detail; links. */
    @Test
    fun licenseList_filtersSearchesPages_andOpensDetailGenerateAndCardPrice() {
        val remark = StandInApi.uniqueName("页")
        val made = stubData {
            val c = cardOf("极速加速器", "天卡")
            // 22 keys for agent1 on the 天卡 card at its list price, all with one remark so a search
            // for it returns exactly these.
            List(22) { newLicense(product(c.productId)!!, c, agentNamed("agent1").id, c.price, remark) }
        }
        screens.open().let { app ->
            openLicenses()
            compose.select("已禁用")
            // With the 已禁用 filter on, 未使用 shows just once while 已禁用 repeats, which holds only
            // after the filtered load has replaced the list.
            waitFor { count("未使用") == 1 && count("已禁用") > 1 }
            // Each chip starts a load, and a later one does not cancel an earlier one: wait for each to land.
            compose.onNodeWithText("全部").performClick()
            waitFor { count("未使用") > 1 }
            compose.select("云笔记 Pro")
            // Same pattern for the product filter: 极速加速器 is down to a single node while 云笔记 Pro
            // repeats.
            waitFor { count("极速加速器") == 1 && count("云笔记 Pro") > 1 }
            app.screenshot("lic-list-filtered")
            compose.select("全部产品")
            waitFor { count("极速加速器") > 1 }
            compose.onNodeWithText("搜索卡密").performTextInput(remark)
            compose.onNodeWithText("搜索").performClick()
            // The last key seeded is the newest, so it shows on the first page.
            compose.waitForText(made.last().key)
            // Swipes up until the oldest key shows: it is on page 2, so it only arrives through paging.
            compose.scrollUntilText(made.first().key)
            compose.onNodeWithText(made.first().key).performClick()
            compose.waitForText("卡密详情")
            // The detail must show the same key that was tapped.
            compose.onNodeWithText(made.first().key).assertExists()
            compose.onNodeWithContentDescription("返回").performClick()
            compose.waitForText("卡密管理")
            compose.onNodeWithText("生成卡密", useUnmergedTree = true).performClick()
            compose.waitForText("预估费用")
            compose.onNodeWithContentDescription("返回").performClick()
            compose.waitForText("卡密管理")
            compose.onNodeWithText("下级定价").performClick()
            compose.waitForText("我的价格")
        }
    }

    /** The licence list's error path: an agent the server refuses (403) gets the forbidden view, not an error. */
    @Test
    fun licenseList_forAnAgentTheServerRefuses_showsTheForbiddenView() {
        val name = StandInApi.uniqueName("lic")
        val agent = stubData {
            val u = newUser(name, "pass1234", "agent", null)
            newAgent(u, null, 1, BigDecimal("0.3"), BigDecimal("0.8"), 1).also { join(it, productNamed("极速加速器"), 1) }
        }
        screens.open().let { app ->
            compose.signIn(name, "pass1234")
            // The status changes only after sign-in, so signing in still succeeds and the licence
            // request is the one the server refuses.
            stubData { agent.status = 2 }
            compose.onNodeWithText("卡密").performClick()
            compose.waitForText("无权查看")
            app.screenshot("lic-forbidden")
        }
    }

    /** copy the key; disable and restore change the server's status and the badge; delete → back, gone. */
    @Test
    fun licenseDetail_copiesDisablesRestoresAndDeletes() {
        val remark = StandInApi.uniqueName("详")
        val lic = stubData { cardOf("极速加速器", "天卡").let { newLicense(product(it.productId)!!, it, agentNamed("agent1").id, it.price, remark) } }
        screens.open().let { app ->
            openDetail(remark, lic.key)
            compose.onNodeWithContentDescription("复制").performClick()
            compose.waitForText("已复制卡号")
            app.onActivity {
                // primaryClip!! fails the test outright if the copy put nothing on the clipboard;
                // the read runs on the activity's thread through onActivity.
                val clip = (it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
                assertEquals(lic.key, clip.getItemAt(0).text.toString())
            }
            compose.onNodeWithContentDescription("更多").performClick()
            compose.onNodeWithText("禁用").performClick()
            // Server and screen are polled together: the Store's status turns 2 and the detail
            // shows only the 已禁用 badge.
            waitFor { stubData { lic.status } == 2 && count("已禁用") == 1 && count("未使用") == 0 }
            compose.onNodeWithContentDescription("更多").performClick()
            compose.onNodeWithText("解禁").performClick()
            // Restoring returns the status to 0 and the badge to 未使用.
            waitFor { stubData { lic.status } == 0 && count("未使用") == 1 && count("已禁用") == 0 }
            deleteShownKey()
            compose.waitForText("卡密管理")
            // The list behind the detail was searched for this key's remark alone, so with the key
            // gone it shows 没有卡密.
            compose.waitForText("没有卡密")
            assertTrue(stubData { licenses.none { it.id == lic.id } })
        }
    }

    /** The licence detail's error path: deleting an activated key is refused by the server and its message shows. */
    @Test
    fun licenseDetail_deleteRefused_showsTheServersMessage() {
        val remark = StandInApi.uniqueName("激")
        // Setting status to 1 in the seed is what makes the delete below be refused with the
        // activated message.
        val lic = stubData { cardOf("极速加速器", "天卡").let { newLicense(product(it.productId)!!, it, agentNamed("agent1").id, it.price, remark) }.also { it.status = 1 } }
        screens.open().let { app ->
            openDetail(remark, lic.key)
            deleteShownKey()
            compose.waitForText("已激活的卡密不能删除")
            app.screenshot("lic-delete-refused")
            // The refused delete leaves the key in the Store.
            assertTrue(stubData { licenses.any { it.id == lic.id } })
        }
    }

    /** Generate: pickers, estimate, the chosen source's balance; count 0 and a short balance are caught; submit charges that source. */
    @Test
    fun generate_chargesTheChosenBalance_andShowsTheResult() {
        val remark = StandInApi.uniqueName("生")
        screens.open().let { app ->
            openLicenses()
            compose.onNodeWithText("生成卡密", useUnmergedTree = true).performClick()
            compose.waitForText("预估费用")
            compose.onNodeWithText("云笔记 Pro").performClick()
            // These are agent1's unit prices for the 月卡 and 永久卡 of 云笔记 Pro; the chip labels and
            // the expected cost are built from them.
            val (card, dear) = stubData { agentNamed("agent1").let { a -> unitPrice(a, cardOf("云笔记 Pro", "月卡")) to unitPrice(a, cardOf("云笔记 Pro", "永久卡")) } }
            compose.onNodeWithText("永久卡 ${shownYuan(dear)}").performClick()
            // 0 is below the allowed 1 to 100.
            compose.onNodeWithText("数量").performTextReplacement("0")
            compose.onNodeWithText("生成").performClick()
            compose.waitForText("数量需为 1-100 的整数")
            // 100 永久卡 cost more than the product balance, which is the source in use until another
            // is picked, so the submit is refused.
            compose.onNodeWithText("数量").performTextReplacement("100")
            compose.onNodeWithText("生成").performClick()
            compose.waitForText("产品余额不足")
            compose.onNodeWithText("月卡 ${shownYuan(card)}").performClick()
            compose.onNodeWithText("数量").performTextReplacement("3")
            compose.onNodeWithText("备注").performTextInput(remark)
            // For example, at a 月卡 price of 9.90 the estimate is 3 × 9.90 = 29.70.
            val cost = card * BigDecimal(3)
            assertEquals(shownYuan(cost), compose.rowValue("预估费用"))
            val productBalance = stubData { membership(agentNamed("agent1").id, productNamed("云笔记 Pro").id)!!.balance }
            // Before any source is tapped, 可用余额 shows the product balance; tapping 钱包余额 switches
            // it to the wallet.
            assertEquals(shownYuan(productBalance), compose.rowValue("可用余额"))
            compose.onNodeWithText("钱包余额").performClick()
            val wallet = stubData { agentNamed("agent1").wallet }
            assertEquals(shownYuan(wallet), compose.rowValue("可用余额"))
            // Two quick taps generate once.
            compose.onNodeWithText("生成").performTouchInput { click(); click() }
            val left = wallet - cost
            // Once the result shows, the remaining balance appears twice, in the 剩余余额 row and in
            // 可用余额, which the asserts below read one by one.
            waitFor { count("生成结果") > 0 && count(shownYuan(left)) == 2 }
            app.screenshot("lic-generate-result")
            // BigDecimal.equals also compares scale, so both values are compared as .yuan instead.
            assertEquals(left.yuan, stubData { agentNamed("agent1").wallet }.yuan)
            // Exactly 3 keys carry the remark, so the double tap generated once.
            assertEquals(3, stubData { licenses.count { it.remark == remark } })
            assertEquals("3", compose.rowValue("生成数量"))
            assertEquals(shownYuan(cost), compose.rowValue("总费用"))
            assertEquals(shownYuan(left), compose.rowValue("剩余余额"))
            assertEquals(shownYuan(left), compose.rowValue("可用余额"))
        }
    }

    /** Card prices: own and sub-agent prices; an edit is cleaned; three decimals are refused; saved on the server and reloaded. */
    @Test
    fun cardPrice_editSavesAndReloads() {
        // Gives two digits from 10 to 99 while nanoTime is non-negative, so each run saves a new
        // price and the reload check cannot pass on an earlier one.
        val cents = (10 + System.nanoTime() % 90).toString()
        screens.open().let { app ->
            openLicenses()
            compose.onNodeWithText("下级定价").performClick()
            compose.waitForText("我的价格")
            compose.onNode(hasScrollToIndexAction()).performScrollToIndex(4) // the last card type: 云笔记 Pro 永久卡
            // The price field for 永久卡 is the text field nearest below its title, found by
            // comparing y positions in the root.
            val title = compose.onNodeWithText("永久卡").fetchSemanticsNode().positionInRoot.y
            val field = compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes()
                .filter { it.positionInRoot.y > title }.minBy { it.positionInRoot.y }
            // Matching by semantics id keeps pointing at the same field after its text changes.
            val input = compose.onNode(SemanticsMatcher("field") { it.id == field.id })
            // With cents 47 this enters 6x6.479, which has three decimals, so save refuses it.
            input.performTextReplacement("6x6.${cents}9")
            compose.onNodeWithText("保存").performClick()
            compose.waitForText("价格最多两位小数")
            // The input is cleaned: 6x6.47. shows as 66.47, without the letter and the trailing
            // dot.
            input.performTextReplacement("6x6.$cents.")
            compose.waitForText("66.$cents")
            compose.onNodeWithText("保存").performClick()
            compose.waitForText("定价已保存")
            // assertIsNotEnabled throws until save is disabled again, so runCatching turns it into
            // a condition to poll.
            waitFor { runCatching { compose.onNodeWithText("保存").assertIsNotEnabled() }.isSuccess }
            app.screenshot("lic-card-price")
            val card = stubData { cardOf("云笔记 Pro", "永久卡") }
            // Custom prices are keyed by the agent's id paired with the card's id.
            assertEquals("66.$cents", stubData { customPrices[agentNamed("agent1").id to card.id]!!.yuan })
        }
    }

    /** Card prices' error path: a level-2 agent opening card prices gets the forbidden view. */
    @Test
    fun cardPrice_forALevel2Agent_showsTheForbiddenView() {
        screens.open().let { app ->
            compose.signIn("agent2", "agent234")
            compose.onNodeWithText("卡密").performClick()
            // Waiting for 全部产品 makes sure the licence screen is up before the 下级定价 link is tapped.
            compose.waitForText("全部产品")
            compose.onNodeWithText("下级定价").performClick()
            compose.waitForText("无权设置")
            app.screenshot("lic-card-price-l2")
        }
    }
}
