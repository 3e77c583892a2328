/*
 * Lays out the dashboard cards from one AgentDashboardData snapshot plus the ad list. Several
 * money figures try one field and fall back to another with the elvis operator before
 * MoneyUtil.formatYuan formats them. The balance card, sales card and quick links navigate by
 * route string, ad taps leave the app through openLink, and the grid comes from the fixed
 * QUICK_LINKS list, four to a row.
 */
package com.a7p.agent.feature.dashboard

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Paid
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.a7p.core.common.MoneyUtil
import com.a7p.network.dto.AgentAd
import com.a7p.network.dto.AgentDashboardData
import com.a7p.ui.component.DataCard
import com.a7p.ui.component.IconBadge
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.theme.lemonBrand

/**
 * 首页内容。可纵向滚动，下拉刷新才能收到嵌套滚动。快捷入口经 rootNavController 打开根路由。
 */
@Composable
fun DashboardContent(
    paddingValues: PaddingValues,
    data: AgentDashboardData,
    rootNavController: NavHostController,
    context: Context,
    ads: List<AgentAd>,
) {
    // verticalScroll is applied before both paddings, so the scaffold insets and the 16dp margin
    // sit inside the scrolled area and move with the cards.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(paddingValues).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // With an empty list the ad card is left out entirely rather than shown blank.
        if (ads.isNotEmpty()) {
            DataCard(title = "活动推荐", icon = Icons.Filled.Campaign) {
                // The label falls back from title to linkUrl to "-", and an ad without linkUrl is
                // shown but not clickable; for example, title null with a link set shows the URL
                // itself.
                ads.forEach { ad ->
                    Text(
                        text = ad.title ?: ad.linkUrl ?: "-",
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = ad.linkUrl != null) { ad.linkUrl?.let { openLink(context, it) } }
                            .padding(vertical = 4.dp),
                    )
                }
            }
        }

        DataCard(title = "余额", icon = Icons.Filled.Wallet, onClick = { rootNavController.navigate("wallet") }) {
            // walletBalance is used when non-null, else balance; the frozen balance below prefers
            // frozenBalanceYuan the same way, while accountBalance has no fallback.
            LabeledRow("钱包余额", MoneyUtil.formatYuan(data.walletBalance ?: data.balance), valueColor = lemonBrand.brandText)
            LabeledRow("账户余额", MoneyUtil.formatYuan(data.accountBalance))
            LabeledRow("冻结余额", MoneyUtil.formatYuan(data.frozenBalanceYuan ?: data.frozenBalance))
        }

        DataCard(title = "佣金", icon = Icons.Filled.Paid) {
            // Available, frozen and total commission each try their Yuan field before the plain
            // one; pending, today and month read a single field.
            LabeledRow("可用佣金", MoneyUtil.formatYuan(data.availableCommissionYuan ?: data.availableCommission), valueColor = lemonBrand.brandText)
            LabeledRow("冻结佣金", MoneyUtil.formatYuan(data.frozenCommissionYuan ?: data.frozenCommission))
            LabeledRow("待结算佣金", MoneyUtil.formatYuan(data.pendingCommission))
            LabeledRow("今日佣金", MoneyUtil.formatYuan(data.todayCommission))
            LabeledRow("本月佣金", MoneyUtil.formatYuan(data.monthCommission))
            LabeledRow("累计佣金", MoneyUtil.formatYuan(data.totalCommissionYuan ?: data.totalCommission))
        }

        DataCard(title = "销售", icon = Icons.Filled.BarChart, onClick = { rootNavController.navigate("sales") }) {
            LabeledRow("今日销售", MoneyUtil.formatYuan(data.todaySales))
            LabeledRow("累计销售", MoneyUtil.formatYuan(data.totalSales))
        }

        DataCard(title = "下级代理", icon = Icons.Filled.Groups) {
            // The total prefers subAgents.total, then subAgentCount, then 0, while the two level
            // counts fall back only to 0; with subAgents null and subAgentCount 7 the rows read 7,
            // 0, 0.
            LabeledRow("下级总数", (data.subAgents?.total ?: data.subAgentCount ?: 0).toString())
            LabeledRow("一级下级", (data.subAgents?.level1 ?: 0).toString())
            LabeledRow("二级下级", (data.subAgents?.level2 ?: 0).toString())
        }

        DataCard(title = "产品余额", icon = Icons.Filled.Apps) {
            // A null product list counts as empty, which shows the placeholder text and no rows.
            val products = data.products.orEmpty()
            if (products.isEmpty()) {
                Text("暂无产品", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Each row is labeled by name, else appId, else "-".
            products.forEach { product ->
                LabeledRow(product.name ?: product.appId ?: "-", MoneyUtil.formatYuan(product.balanceYuan))
            }
        }

        DataCard(title = "快捷入口") {
            // chunked(4) turns the seven links into rows of four and three, so the second row gets
            // exactly one Spacer.
            QUICK_LINKS.chunked(4).forEach { row ->
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Each item and spacer takes weight 1f, giving every cell a quarter of the row
                    // width.
                    row.forEach { link ->
                        QuickLinkItem(link, Modifier.weight(1f)) { rootNavController.navigate(link.route) }
                    }
                    // Pads a short last row so its items keep the same width as the rows above.
                    repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

/**
 * Pairs a label and icon with the route string passed to rootNavController.navigate; a route not
 * registered in the root graph makes navigate throw.
 */
private class QuickLink(val label: String, val icon: ImageVector, val route: String)

/**
 * List order sets grid order, left to right then row by row; "wallet" and "sales" are also
 * reachable by tapping their cards.
 */
private val QUICK_LINKS = listOf(
    QuickLink("钱包", Icons.Filled.Wallet, "wallet"),
    QuickLink("充值", Icons.Filled.QrCode, "recharge"),
    QuickLink("提现", Icons.Filled.AccountBalanceWallet, "withdraw"),
    QuickLink("生成卡密", Icons.Filled.Key, "licenses/generate"),
    QuickLink("推广链接", Icons.Filled.Share, "invite"),
    QuickLink("财务流水", Icons.AutoMirrored.Filled.ReceiptLong, "finance"),
    QuickLink("销售记录", Icons.Filled.BarChart, "sales"),
)

@Composable
private fun QuickLinkItem(link: QuickLink, modifier: Modifier, onClick: () -> Unit) {
    /**
     * The caller's weight modifier comes first and padding after clickable, so the padded area of
     * the cell is tappable too.
     */
    Column(
        modifier = modifier.clickable(onClick = onClick).padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        IconBadge(link.icon)
        Text(link.label, style = MaterialTheme.typography.bodySmall)
    }
}

// Ad links open outside the app, in whatever app handles the URL.
private fun openLink(context: Context, url: String) {
    // When no installed app can handle the URL, startActivity throws ActivityNotFoundException; it
    // is caught here and a short toast is shown instead.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "无法打开链接", Toast.LENGTH_SHORT).show()
    }
}
