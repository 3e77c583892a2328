/*
 * Checks the dashboard, wallet and recharge screens end to end against the stubserver store.
 * Expected figures are computed inside stubData, under the store's lock, and compared with what
 * rowValue reads beside each label on screen. openScreen and backTo move between screens, by
 * tapping and by the activity's back dispatcher, and wait on texts that show each move is
 * finished; WithdrawJobsTest reuses these helpers. Each test keeps its scenario in app so that
 * closeApp can close it afterwards.
 */
package com.a7p.agent

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.a7p.core.common.MoneyUtil
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.math.BigDecimal
import javax.imageio.ImageIO
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.Ad
import stubserver.commissionSums
import stubserver.total
import stubserver.yuan

/** The stand-in's data for an agent account, read under its lock. */
internal fun <T> stubData(read: stubserver.Store.() -> T): T = TestServer.server.store.let { synchronized(it) { it.read() } }
/**
 * Looks up the user by name and then that user's agent record. The !! makes an unknown name fail
 * the test with a NullPointerException.
 */
internal fun stubserver.Store.agentNamed(name: String) = agentOfUser(userByName(name)!!.id)!!
/**
 * Formats with the app's own MoneyUtil after the store's yuan conversion, so expected and shown
 * amounts use one format.
 */
internal fun shownYuan(v: BigDecimal) = MoneyUtil.formatYuan(v.yuan)

/** The text a LabeledRow shows right of [label]: the nearest text on the label's line, to its right. */
internal fun ComposeTestRule.rowValue(label: String): String {
    // Fetches all text nodes from the unmerged tree, so each Text inside a row is its own node
    // with its own position.
    val texts = onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
    val l = texts.first { it.shownText() == label }
    // A node is on the label's line when its top is within 2 px of the label's top. Of those nodes
    // to the right of the label, the one with the smallest x is the value. A missing label makes
    // first throw, and a label with nothing to its right makes minBy throw.
    return texts.filter { abs(it.positionInRoot.y - l.positionInRoot.y) < 2f && it.positionInRoot.x > l.positionInRoot.x }
        .minBy { it.positionInRoot.x }.shownText()
}
/**
 * Joins every text part of the node, since the Text property holds a list of AnnotatedStrings.
 */
internal fun SemanticsNode.shownText() = config[SemanticsProperties.Text].joinToString("") { it.text }

/**
 * Taps [link] (scrolled into view unless [scroll] is false) and waits until [title] shows and [leaving] (a text of
 * the screen left) is gone. Texts are matched unmerged: an extended FAB clears its label from the merged tree.
 */
internal fun ComposeTestRule.openScreen(link: String, title: String, leaving: String, scroll: Boolean = true) {
    // Waits for the link to exist before tapping it, because screens load their content after
    // navigating.
    waitUntil(10_000) { onAllNodesWithText(link, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText(link, useUnmergedTree = true).apply { if (scroll) performScrollTo() }.performClick()
    waitUntil(10_000) {
        // The wait also requires the left screen's text to be gone. Without that, a link whose
        // text matches the title, such as 生成卡密 among the home quick links, would end the wait
        // before the new screen opens.
        onAllNodesWithText(leaving).fetchSemanticsNodes().isEmpty() && onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty()
    }
}

internal fun ComposeTestRule.backTo(app: ActivityScenario<MainActivity>, to: String) {
    // Presses back through the dispatcher and then waits until a text of the screen [to] shows.
    app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    waitForText(to)
}

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WalletJobsTest {
    @get:Rule
    val compose = appComposeRule()
    /**
     * Every test assigns this first, and closeApp closes it after each test.
     */
    private lateinit var app: ActivityScenario<MainActivity>

    @After
    fun closeApp() = app.close()

    /** The home tab shows the server's figures; a pull refreshes from the server; quick links open root routes. */
    @Test
    fun dashboard_showsServerFigures_refreshes_andQuickLinksOpenRootRoutes() {
        app = launchApp()
        compose.signIn("agent1", "agent123")
        compose.waitForText("快捷入口")
        // All expected values are read in one locked block, so the store cannot change between
        // reads.
        stubData {
            val a = agentNamed("agent1")
            val sums = commissionSums(a)
            assertEquals(shownYuan(a.wallet), compose.rowValue("钱包余额"))
            assertEquals(shownYuan(frozenOf(a)), compose.rowValue("冻结余额"))
            assertEquals(shownYuan(sums.settled), compose.rowValue("可用佣金"))
            assertEquals(shownYuan(sums.pending), compose.rowValue("待结算佣金"))
            assertEquals(shownYuan(sums.total), compose.rowValue("累计佣金"))
            assertEquals(shownYuan(sales.filter { it.agentId == a.id }.map { it.amount }.total()), compose.rowValue("累计销售"))
            // The sub-agent total counts direct sub-agents plus their own sub-agents, which is two
            // levels deep.
            assertEquals(subAgents(a).let { s -> s.size + s.sumOf { subAgents(it).size } }.toString(), compose.rowValue("下级总数"))
            // Each active membership (status 1) must show its balance beside its product's name.
            memberships.filter { it.agentId == a.id && it.status == 1 }.forEach { assertEquals(shownYuan(it.balance), compose.rowValue(product(it.productId)!!.name)) }
            ads.forEach { compose.onNodeWithText(it.title).assertExists() }
        }
        app.screenshot("dashboard")

        // nanoTime makes the ad title unique, so the wait below can only match the ad added now.
        val title = "限时活动 ${System.nanoTime()}"
        stubData { ads += Ad(nextId("ad"), title, "https://img.example/ads/new.png", "https://www.market.example/new") }
        // The swipe runs from a quarter of the height down to the bottom to pull-refresh. Both
        // 刷新成功 and the new ad must show, and then the message is waited out before the quick-link
        // loop starts.
        compose.onRoot().performTouchInput { swipeDown(startY = centerY / 2, endY = bottom, durationMillis = 400) }
        compose.waitForText("刷新成功")
        compose.waitForText(title)
        compose.waitUntil(10_000) { compose.onAllNodesWithText("刷新成功").fetchSemanticsNodes().isEmpty() }

        // Each pair is a quick-link label and a text of the screen it opens. Each screen opens
        // over home, and back returns to 快捷入口.
        listOf("钱包" to "我的钱包", "充值" to "生成支付二维码", "提现" to "提现记录", "生成卡密" to "生成卡密",
            "推广链接" to "推广链接", "财务流水" to "财务流水", "销售记录" to "销售记录").forEach { (link, screen) ->
            compose.openScreen(link, screen, leaving = "快捷入口")
            compose.backTo(app, "快捷入口")
        }
    }

    /** The wallet shows the server's balances and links to recharge, withdraw and finance. */
    @Test
    fun wallet_showsServerBalances_andLinksOn() {
        app = launchApp()
        compose.signIn("agent1", "agent123")
        compose.openScreen("钱包", "我的钱包", leaving = "快捷入口")
        compose.waitForText("钱包余额")
        stubData {
            val a = agentNamed("agent1")
            assertEquals(shownYuan(a.wallet), compose.rowValue("钱包余额"))
            assertEquals(shownYuan(frozenOf(a)), compose.rowValue("冻结余额"))
            // The wallet labels pending commission 冻结佣金, where the dashboard labels the same sum
            // 待结算佣金.
            assertEquals(shownYuan(commissionSums(a).pending), compose.rowValue("冻结佣金"))
            assertEquals(shownYuan(commissionSums(a).total), compose.rowValue("累计佣金"))
        }
        app.screenshot("wallet")
        listOf("充值" to "生成支付二维码", "提现" to "提现记录", "财务流水" to "财务流水").forEach { (link, screen) ->
            compose.openScreen(link, screen, leaving = "我的钱包")
            compose.backTo(app, "我的钱包")
        }
    }

    /** Recharge: a bad amount is caught; a good one creates the order on the server, whose number and pay QR show. */
    @Test
    fun recharge_rejectsBadAmount_thenShowsTheServersOrderAndQr() {
        app = launchApp()
        compose.signIn("agent1", "agent123")
        compose.openScreen("充值", "生成支付二维码", leaving = "快捷入口")
        // 12.3.4 is not a number, and 60000 is over the 50000 limit; each shows its own message.
        compose.onNodeWithText("充值金额（元）").performTextInput("12.3.4")
        compose.onNodeWithText("生成支付二维码").performClick()
        compose.waitForText("请输入正确的充值金额")
        compose.onNodeWithText("充值金额（元）").performTextReplacement("60000")
        compose.onNodeWithText("生成支付二维码").performClick()
        compose.waitForText("充值金额需在 0.01-50000 元之间")

        compose.onNodeWithText("充值金额（元）").performTextReplacement("23.45")
        compose.onNodeWithText("生成支付二维码").performClick()
        compose.waitForText("请扫码完成支付")
        // The order number is read off the screen. Exactly one store order must match it, with the
        // typed amount and this user's id.
        val no = compose.rowValue("订单号")
        val order = stubData { orders.single { it.outTradeNo == no } }
        assertEquals(BigDecimal("23.45"), order.amount)
        assertEquals(stubData { userByName("agent1")!!.id }, order.userId)
        assertEquals(shownYuan(order.amount), compose.rowValue("金额"))

        // The screenshot's ARGB pixels are fed to a zxing RGBLuminanceSource, binarized, and
        // decoded as a QR code. Its text must equal the store's payUrl for this order number.
        val img = ImageIO.read(app.screenshot("recharge_qr"))
        val px = img.getRGB(0, 0, img.width, img.height, null, 0, img.width)
        val qr = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(img.width, img.height, px)))).text
        assertEquals(stubData { payUrl(no) }, qr)
    }
}
