/*
 * Stand-in for the app's server (the real one cannot be reached here), for tests and local runs.
 *
 * This file: the auth and agent endpoints and ads (AuthApi, AgentApi), and the stand-in payment page
 * GET /pay/{out_trade_no}. Shared JSON mappers for licences and commissions live here too.
 */
package stubserver

import java.math.BigDecimal
import java.time.LocalDate
import java.time.YearMonth

val EMAIL = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
val USERNAME = Regex("^[A-Za-z0-9_]{3,32}$")
val PHONE = Regex("^[0-9+\\- ]{5,20}$")
private val FINANCE_TYPES = setOf("recharge", "consumption", "commission", "withdrawal", "refund", "adjust")
private val WITHDRAWAL_STATUSES = setOf("pending", "approved", "paid", "rejected")

fun <T> List<T>.newestFirst(at: (T) -> java.time.Instant, id: (T) -> Long): List<T> =
    sortedWith(compareByDescending(at).thenByDescending(id))

fun Call.qDate(name: String): LocalDate? =
    q(name)?.let { runCatching { LocalDate.parse(it) }.getOrNull() ?: invalid(name, "日期格式应为 yyyy-MM-dd") }

fun Call.rateField(key: String, label: String): BigDecimal? = num(key)?.also {
    if (it < BigDecimal.ZERO || it > BigDecimal.ONE) invalid(key, "${label}需在 0~100% 之间")
}

fun Call.checkEmail(key: String = "email"): String? = str(key)?.also { if (!EMAIL.matches(it)) invalid(key, "邮箱格式不正确") }

/** A yuan amount with at most two decimals. */
fun Call.amount(key: String, label: String): BigDecimal {
    val v = reqNum(key, label)
    if (v.stripTrailingZeros().scale() > 2) invalid(key, "${label}最多两位小数")
    return v.m()
}

// ─── shared JSON ────────────────────────────────────────────────────────────────────────────────

fun productNested(p: Product?): Any? = p?.let { obj("id" to it.id, "name" to it.name, "version_name" to it.versionName, "app_id" to it.appId) }

fun cardNested(c: CardType?): Any? = c?.let {
    obj("id" to it.id, "name" to it.name, "duration_type" to it.durationType, "duration_days" to it.durationDays,
        "price" to it.price.yuan, "max_devices" to it.maxDevices, "status" to it.status)
}

/** AgentLicenseItem. */
fun agentLicenseJson(s: Store, l: License) = obj(
    "id" to l.id, "license_key" to l.key, "type" to l.type, "product_id" to l.productId, "duration_days" to l.durationDays,
    "price" to l.price.yuan, "cost_price" to l.costPrice.yuan, "status" to l.status, "remark" to l.remark,
    "used_count" to l.usedCount, "activated_at" to ts(l.activatedAt), "expired_at" to ts(l.expiredAt),
    "created_at" to ts(l.createdAt), "product" to productNested(s.product(l.productId)),
    "card_type" to cardNested(l.cardTypeId?.let { s.card(it) }),
)

/** CommissionRecord; its rate is a percent ("10"), as the app reads it (CommissionScreen). */
fun commissionJson(s: Store, c: Commission) = obj(
    "id" to c.id, "agent_id" to c.agentId, "from_user_id" to c.fromUserId, "license_id" to c.licenseId,
    "amount" to c.amount.yuan, "rate" to c.rate.movePointRight(2).rate, "level" to c.level, "status" to c.status,
    "created_at" to ts(c.createdAt), "amount_yuan" to c.amount.yuan,
    "from_user" to c.fromUserId?.let { s.userById(it) }?.let { obj("id" to it.id, "username" to it.username, "nickname" to it.penName) },
    "license" to c.licenseId?.let { obj("id" to it, "license_key" to c.licenseKey) },
)

/** AgentFinanceRecord. */
fun ledgerJson(e: LedgerEntry) = obj(
    "id" to e.id, "type" to e.type, "amount" to e.amount.yuan, "balance_after" to e.balanceAfter.yuan,
    "remark" to e.remark, "created_at" to ts(e.createdAt),
)

/** FinanceWithdrawal (= the app's WithdrawalRecord). */
fun withdrawalJson(w: Withdrawal) = obj(
    "id" to w.id, "agent_id" to w.agentId, "user_id" to w.userId, "type" to w.type, "real_name" to w.realName,
    "alipay_account" to w.alipayAccount, "bank_account" to w.bankAccount, "amount" to w.amount.yuan, "status" to w.status,
    "reject_reason" to w.rejectReason, "reviewed_at" to ts(w.reviewedAt), "paid_at" to ts(w.paidAt), "created_at" to ts(w.createdAt),
)

class CommissionSums(val total: BigDecimal, val pending: BigDecimal, val settled: BigDecimal)

fun Store.commissionSums(a: Agent): CommissionSums {
    val mine = commissions.filter { it.agentId == a.id }
    return CommissionSums(mine.map { it.amount }.total(), mine.filter { it.status == "pending" }.map { it.amount }.total(),
        mine.filter { it.status == "settled" }.map { it.amount }.total())
}

/** SubAgentRecord. */
fun subAgentJson(s: Store, a: Agent): Any {
    val u = s.userOf(a)
    val sums = s.commissionSums(a)
    val parent = a.parentId?.let { s.agentById(it) }
    return obj(
        "id" to a.id, "user_id" to a.userId, "parent_id" to a.parentId, "invite_code" to a.inviteCode,
        "commission_rate" to a.commissionRate.rate, "discount_rate" to a.discountRate.rate,
        "total_commission" to sums.total.yuan, "frozen_commission" to sums.pending.yuan, "status" to a.status,
        "level" to a.level, "created_at" to ts(a.createdAt), "updated_at" to ts(a.updatedAt),
        "username" to u.username, "email" to u.email,
        "user" to obj("username" to u.username, "pen_name" to u.penName, "phone" to u.phone, "email" to u.email),
        "parent" to parent?.let { obj("id" to it.id, "username" to s.userOf(it).username) },
    )
}

/** Turns activated licences whose time is up into status 4 (expired). */
fun Store.expireLicenses() {
    val t = now()
    licenses.filter { it.status == 1 && it.expiredAt?.isBefore(t) == true }.forEach { it.status = 4; it.updatedAt = t }
}

// ─── auth ───────────────────────────────────────────────────────────────────────────────────────

fun Router.authRoutes(s: Store) {
    post(V2 + "auth/login", auth = false) {
        val username = str("username") ?: invalid("username", "请输入账号")
        val password = secret("password", "密码")
        val u = s.userByName(username)?.takeIf { it.password == password && it.role in setOf("agent", "developer") }
            ?: invalid("username", "账号或密码错误")
        if (s.agentOfUser(u.id)?.status == 2) invalid("username", "账号已被禁用")
        ok(obj("token" to s.issueToken(u)), "登录成功")
    }
    post(V2 + "auth/logout") {
        s.tokens.remove(token)
        done("已退出登录")
    }
    get(V2 + "auth/me") {
        ok(obj("id" to me.id, "username" to me.username, "email" to me.email, "role" to me.role))
    }
}

// ─── agent ──────────────────────────────────────────────────────────────────────────────────────

fun Router.agentRoutes(s: Store) {
    fun Call.agent(): Agent {
        val a = s.agentOfUser(me.id) ?: forbidden("当前账号不是代理")
        if (a.status == 2) forbidden("代理账号已被禁用")
        return a
    }
    fun Call.topAgent(): Agent = agent().also { if (it.level != 1) forbidden("二级代理无此权限") }
    fun Call.mySub(a: Agent): Agent = s.agentById(pathId())?.takeIf { it.parentId == a.id } ?: notFound("下级代理不存在")

    get(V2 + "agent/dashboard") {
        val a = agent()
        val mine = s.commissions.filter { it.agentId == a.id }
        val sums = s.commissionSums(a)
        val today = today()
        val month = YearMonth.now(ZONE)
        val mySales = s.sales.filter { it.agentId == a.id }
        val ms = s.memberships.filter { it.agentId == a.id && it.status == 1 }
        val subs = s.subAgents(a)
        val grand = subs.flatMap { s.subAgents(it) }
        val frozen = s.frozenOf(a)
        ok(obj(
            "has_agent" to true,
            "agent_status" to a.status,
            "products" to ms.mapNotNull { m ->
                s.product(m.productId)?.let { obj("id" to it.id, "name" to it.name, "app_id" to it.appId, "balance" to m.balance.fen, "balance_yuan" to m.balance.yuan) }
            },
            "balance" to ms.map { it.balance }.total().yuan,
            "wallet_balance" to a.wallet.yuan,
            "account_balance" to a.wallet.yuan,
            "frozen_balance" to frozen.yuan,
            "frozen_balance_yuan" to frozen.yuan,
            "discount_rate" to a.discountRate.toDouble(),
            "total_commission" to sums.total.yuan,
            "pending_commission" to sums.pending.yuan,
            "today_commission" to mine.filter { dayOf(it.createdAt) == today }.map { it.amount }.total().yuan,
            "commission_rate" to a.commissionRate.toDouble(),
            "total_sales" to mySales.map { it.amount }.total().yuan,
            "today_sales" to mySales.filter { dayOf(it.createdAt) == today }.map { it.amount }.total().yuan,
            "sub_agents" to obj("level_1" to subs.size, "total" to subs.size + grand.size, "level_2" to grand.size),
            "commission_trend" to (6L downTo 0L).map { d ->
                val day = today.minusDays(d)
                obj("date" to day.toString(), "amount" to mine.filter { dayOf(it.createdAt) == day }.map { it.amount }.total().fen)
            },
            "available_commission" to sums.settled.yuan,
            "frozen_commission" to sums.pending.yuan,
            "total_commission_yuan" to sums.total.yuan,
            "frozen_commission_yuan" to sums.pending.yuan,
            "available_commission_yuan" to sums.settled.yuan,
            "month_commission" to mine.filter { YearMonth.from(dayOf(it.createdAt)) == month }.map { it.amount }.total().yuan,
            "sub_agent_count" to subs.size,
        ))
    }

    get(V2 + "agent/sales") {
        val a = topAgent()
        val start = qDate("start_date")
        val end = qDate("end_date")
        if (start != null && end != null && start > end) invalid("start_date", "开始日期不能晚于结束日期")
        val list = s.sales.filter {
            it.agentId == a.id && (start == null || dayOf(it.createdAt) >= start) && (end == null || dayOf(it.createdAt) <= end)
        }.newestFirst({ it.createdAt }, { it.id })
        ok(page(list, 20) { x ->
            val from = s.userById(x.fromUserId)
            val p = s.product(x.productId)
            obj(
                "id" to x.id, "agent_id" to x.agentId, "from_user_id" to x.fromUserId, "license_id" to x.licenseId,
                "amount" to x.amount.yuan, "rate" to x.rate?.rate, "level" to x.level,
                // a sub-agent's sale is settled with its commission; the agent's own purchase is paid at once
                "status" to (s.commissions.firstOrNull { it.agentId == x.agentId && it.licenseId == x.licenseId }?.status ?: "settled"),
                "created_at" to ts(x.createdAt), "amount_yuan" to x.amount.yuan,
                "license" to obj("id" to x.licenseId, "license_key" to x.licenseKey, "product" to p?.let { obj("name" to it.name, "app_id" to it.appId) }),
                "from_user" to from?.let { obj("username" to it.username, "email" to it.email) },
            )
        })
    }

    get(V2 + "agent/licenses") {
        val a = agent()
        s.expireLicenses()
        val status = qInt("status")
        val productId = qLong("product_id")
        val kw = q("keyword")
        val list = s.licenses.filter {
            it.agentId == a.id && (status == null || it.status == status) && (productId == null || it.productId == productId) &&
                (kw == null || it.key.contains(kw, ignoreCase = true) || it.remark?.contains(kw, ignoreCase = true) == true)
        }.newestFirst({ it.createdAt }, { it.id })
        ok(page(list, 20) { agentLicenseJson(s, it) })
    }

    post(V2 + "agent/licenses/generate") {
        val a = agent()
        if (a.status != 1) forbidden("代理账号尚未通过审核")
        val productId = reqLong("product_id", "产品")
        val cardId = reqLong("card_id", "卡类型")
        val count = reqInt("count", "数量")
        if (count !in 1..100) invalid("count", "数量需为 1-100 的整数")
        val source = str("balance_source") ?: "product"
        if (source !in setOf("product", "wallet")) invalid("balance_source", "余额来源只能是 product（产品余额）或 wallet（钱包余额）")
        val p = s.product(productId) ?: notFound("产品不存在")
        if (s.membership(a.id, p.id)?.status != 1) forbidden("您不是该产品的代理")
        val c = s.card(cardId)?.takeIf { it.productId == p.id } ?: notFound("卡类型不存在")
        if (c.status != 1) invalid("card_id", "该卡类型已停售")
        val (made, left) = s.agentBuys(a, p, c, count, source, str("remark"))
        ok(obj("count" to made.size, "total_cost" to made.map { it.costPrice }.total().yuan, "balance" to left.yuan, "balance_source" to source), "卡密已生成")
    }

    put(V2 + "agent/licenses/{id}/status") {
        val a = agent()
        val l = s.licenses.find { it.id == pathId() && it.agentId == a.id } ?: notFound("卡密不存在")
        val status = reqInt("status", "状态")
        if (status != 0 && status != 2) invalid("status", "状态只能改为 0（未使用）或 2（禁用）")
        if (l.status == 6) invalid("status", "已退款的卡密不能修改状态")
        l.status = status
        str("remark")?.let { l.remark = it }
        l.updatedAt = now()
        done(if (status == 0) "已恢复为未使用" else "已禁用该卡密")
    }

    delete(V2 + "agent/licenses/{id}") {
        val a = agent()
        val l = s.licenses.find { it.id == pathId() && it.agentId == a.id } ?: notFound("卡密不存在")
        if (l.status == 1) invalid("id", "已激活的卡密不能删除")
        s.licenses.remove(l)
        done("卡密已删除")
    }

    get(V2 + "agent/token") {
        val a = agent()
        val ids = s.approvedProducts(a).map { it.id }.toSet()
        ok(s.promoTokens.filter { it.agentId == a.id && it.productId in ids }.map { t ->
            val p = s.product(t.productId)
            obj("id" to t.id, "product_id" to t.productId, "public_token" to t.token, "product_name" to p?.name, "app_id" to p?.appId, "url" to s.promoUrl(t))
        })
    }

    post(V2 + "agent/token/reset") {
        val a = agent()
        val id = reqLong("id", "推广链接")
        val t = s.promoTokens.find { it.id == id && it.agentId == a.id } ?: notFound("推广链接不存在")
        t.token = hex(16)
        ok(obj("token" to t.token, "url" to s.promoUrl(t)), "链接已重置")
    }

    get(V2 + "agent/finance") {
        agent()
        val type = q("type")?.also { if (it !in FINANCE_TYPES) invalid("type", "未知的流水类型") }
        val list = s.ledger.filter { it.userId == me.id && (type == null || it.type == type) }.newestFirst({ it.createdAt }, { it.id })
        ok(page(list, 15) { ledgerJson(it) })
    }

    post(V2 + "agent/finance/recharge") {
        val a = agent()
        val amount = amount("amount", "充值金额")
        if (amount < money("0.01") || amount > money("50000")) invalid("amount", "充值金额需在 0.01-50000 元之间")
        val o = Order(s.newOrderNo("R"), "agent_recharge", me.id, amount).apply { agentId = a.id; payMethod = "alipay" }
        s.orders += o
        ok(obj("out_trade_no" to o.outTradeNo, "amount" to o.amount.yuan, "qr_url" to s.payUrl(o.outTradeNo)), "订单已创建")
    }

    get(V2 + "agent/commissions") {
        val a = agent()
        val status = q("status")?.also { if (it != "pending" && it != "settled") invalid("status", "状态只能是 pending 或 settled") }
        val list = s.commissions.filter { it.agentId == a.id && (status == null || it.status == status) }.newestFirst({ it.createdAt }, { it.id })
        ok(page(list, 20) { commissionJson(s, it) })
    }

    get(V2 + "agent/subagents") {
        val a = agent()
        val kw = q("keyword")
        val status = q("status")?.let { it.toIntOrNull()?.takeIf { v -> v in 0..2 } ?: invalid("status", "状态只能是 0、1 或 2") }
        val list = s.subAgents(a).filter { sub ->
            val u = s.userOf(sub)
            (status == null || sub.status == status) &&
                (kw == null || listOfNotNull(u.username, u.email, u.penName, u.phone).any { it.contains(kw, ignoreCase = true) })
        }.newestFirst({ it.createdAt }, { it.id })
        ok(page(list, 20) { subAgentJson(s, it) })
    }

    get(V2 + "agent/subagents/{id}") {
        ok(subAgentJson(s, mySub(agent())))
    }

    post(V2 + "agent/subagents") {
        val a = agent()
        if (a.level != 1) forbidden("二级代理不能添加下级")
        val username = reqStr("username", "用户名")
        if (!USERNAME.matches(username)) invalid("username", "用户名需为 3-32 位字母、数字或下划线")
        if (s.userByName(username) != null) invalid("username", "用户名已被占用")
        val password = secret("password", "密码")
        if (password.length < 6) invalid("password", "密码至少 6 位")
        val email = checkEmail()
        val rate = rateField("commission_rate", "佣金比例") ?: invalid("commission_rate", "请填写佣金比例")
        val u = s.newUser(username, password, "agent", email)
        val sub = s.newAgent(u, a, 2, rate, BigDecimal.ONE, 1)
        s.approvedProducts(a).forEach { s.join(sub, it, 1) }
        ok(subAgentJson(s, sub), "创建成功")
    }

    put(V2 + "agent/subagents/{id}") {
        val sub = mySub(agent())
        val u = s.userOf(sub)
        val email = checkEmail()
        val phone = str("phone")?.also { if (!PHONE.matches(it)) invalid("phone", "手机号格式不正确") }
        val commission = rateField("commission_rate", "佣金比例")
        val discount = rateField("discount_rate", "折扣率")
        val status = int("status")?.also { if (it !in 0..2) invalid("status", "状态只能是 0、1 或 2") }
        str("pen_name")?.let { u.penName = it }
        if (has("phone")) u.phone = phone
        if (has("email")) u.email = email
        commission?.let { sub.commissionRate = it }
        discount?.let { sub.discountRate = it }
        status?.let { sub.status = it; if (it == 2) s.revokeTokensOf(u.id) }
        u.updatedAt = now(); sub.updatedAt = u.updatedAt
        done("保存成功")
    }

    put(V2 + "agent/subagents/{id}/password") {
        val sub = mySub(agent())
        val pw = secret("new_password", "新密码")
        if (pw.length < 6) invalid("new_password", "密码至少 6 位")
        if (pw != secret("new_password_confirmation", "确认密码")) invalid("new_password_confirmation", "两次输入的密码不一致")
        val u = s.userOf(sub)
        u.password = pw
        u.updatedAt = now()
        s.revokeTokensOf(u.id)
        done("密码已修改")
    }

    get(V2 + "agent/profile") {
        val a = agent()
        val u = me
        val sums = s.commissionSums(a)
        val parent = a.parentId?.let { s.agentById(it) }
        ok(obj(
            "username" to u.username, "email" to u.email, "phone" to u.phone, "has_agent" to true, "id" to a.id,
            "user_id" to u.id, "parent_id" to a.parentId, "invite_code" to a.inviteCode,
            "commission_rate" to a.commissionRate.rate, "discount_rate" to a.discountRate.rate,
            "total_commission" to sums.total.yuan, "frozen_commission" to sums.pending.yuan, "status" to a.status, "level" to a.level,
            "available_commission" to sums.settled.yuan, "available_commission_yuan" to sums.settled.yuan,
            "frozen_commission_yuan" to sums.pending.yuan, "wallet_balance" to a.wallet.yuan, "wallet_balance_fen" to a.wallet.fen,
            "sub_agent_count" to s.subAgents(a).size,
            "parent" to parent?.let { pa ->
                val pu = s.userOf(pa)
                obj("id" to pa.id, "invite_code" to pa.inviteCode, "user" to obj("username" to pu.username, "pen_name" to pu.penName, "email" to pu.email),
                    "username" to pu.username, "pen_name" to pu.penName)
            },
            "created_at" to ts(a.createdAt), "updated_at" to ts(a.updatedAt),
            "user" to obj("username" to u.username, "email" to u.email, "phone" to u.phone),
        ))
    }

    put(V2 + "agent/profile") {
        agent()
        val u = me
        val email = checkEmail()
        val phone = str("phone")?.also { if (!PHONE.matches(it)) invalid("phone", "手机号格式不正确") }
        if (email != null && !email.equals(u.email, ignoreCase = true)) {
            if (s.users.any { it !== u && it.email.equals(email, ignoreCase = true) }) invalid("email", "该邮箱已被使用")
            if (!s.useCode(u, str("verification_code"))) invalid("verification_code", "验证码错误或已过期")
            u.email = email
        }
        if (phone != null) u.phone = phone
        u.updatedAt = now()
        ok(obj("email" to u.email, "phone" to u.phone), "资料已更新")
    }

    put(V2 + "agent/password") {
        agent()
        changePassword(s)
    }

    post(V2 + "agent/send-code") {
        agent()
        s.issueCode(me)
        done("验证码已发送")
    }

    get(V2 + "ads") {
        ok(s.ads.map { obj("id" to it.id, "title" to it.title, "image_url" to it.imageUrl, "link_url" to it.linkUrl) })
    }

    get(V2 + "agent/license-cards") {
        val a = agent()
        ok(s.approvedProducts(a).flatMap { p -> s.cards.filter { it.productId == p.id && it.status == 1 } }.map { c ->
            obj("id" to c.id, "product_id" to c.productId, "name" to c.name, "price" to s.unitPrice(a, c).yuan,
                "duration_type" to c.durationType, "duration_days" to c.durationDays)
        })
    }

    get(V2 + "agent/withdrawals") {
        val a = topAgent()
        val status = q("status")?.also { if (it !in WITHDRAWAL_STATUSES) invalid("status", "未知的提现状态") }
        val list = s.withdrawals.filter { it.agentId == a.id && (status == null || it.status == status) }.newestFirst({ it.createdAt }, { it.id })
        ok(page(list, 20) { withdrawalJson(it) })
    }

    post(V2 + "agent/withdrawals") {
        val a = topAgent()
        val amount = amount("amount", "提现金额")
        if (amount < money("10")) invalid("amount", "提现金额不得小于 10 元")
        val realName = reqStr("real_name", "收款人姓名")
        val alipay = reqStr("alipay_account", "支付宝账号")
        if (amount > a.wallet) invalid("amount", "可提现余额不足（余 ${a.wallet.yuan} 元）")
        val w = Withdrawal(s.nextId("withdrawal"), me.id, a.id, "agent", realName, alipay, str("bank_account"), amount)
        s.withdrawals += w
        s.moveWallet(a, "withdrawal", amount.negate(), "提现申请 #${w.id}")
        ok(withdrawalJson(w), "提现申请已提交")
    }

    get(V2 + "agent/card-prices") {
        val a = topAgent()
        val productId = qLong("product_id")
        val products = s.approvedProducts(a).filter { productId == null || it.id == productId }
        if (productId != null && products.isEmpty()) notFound("产品不存在")
        ok(products.flatMap { p -> s.cards.filter { it.productId == p.id && it.status == 1 } }.map { c ->
            val custom = s.customPrices[a.id to c.id]
            obj("id" to c.id, "name" to c.name, "dev_price" to c.price.yuan, "agent_price" to (custom ?: c.price).yuan,
                "has_custom" to (custom != null), "duration_type" to c.durationType, "duration_days" to c.durationDays)
        })
    }

    put(V2 + "agent/card-prices") {
        val a = topAgent()
        val cardId = reqLong("card_type_id", "卡类型")
        val c = s.card(cardId)?.takeIf { card -> s.approvedProducts(a).any { it.id == card.productId } } ?: notFound("卡类型不存在")
        val price = amount("price", "价格")
        if (price < BigDecimal.ZERO || price > money("999999")) invalid("price", "价格需在 0-999999 元之间")
        s.customPrices[a.id to c.id] = price
        done("定价已保存")
    }

    get("pay/{no}", auth = false) {
        val o = s.orders.find { it.outTradeNo == params["no"] } ?: notFound("订单不存在")
        s.pay(o)
        ok(obj("out_trade_no" to o.outTradeNo, "amount" to o.amount.yuan, "status" to o.status), "支付成功")
    }
}

/** PUT agent/password and dev/password: current password + e-mailed code + new password twice. */
fun Call.changePassword(s: Store): kotlinx.serialization.json.JsonObject {
    val u = me
    val current = secret("current_password", "当前密码")
    val code = reqStr("verification_code", "验证码")
    val pw = secret("new_password", "新密码")
    val confirm = secret("new_password_confirmation", "确认密码")
    if (current != u.password) invalid("current_password", "当前密码错误")
    if (pw.length < 6) invalid("new_password", "新密码至少 6 位")
    if (pw != confirm) invalid("new_password_confirmation", "两次输入的新密码不一致")
    if (!s.useCode(u, code)) invalid("verification_code", "验证码错误或已过期")
    u.password = pw
    u.updatedAt = now()
    return done("密码已修改")
}
