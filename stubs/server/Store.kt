/*
 * Stand-in for the app's server (the real one cannot be reached here), for tests and local runs.
 *
 * This file: the in-memory data (one model for the agent, developer and market sides), the rules
 * they share (prices, balances, licence keys, codes, tokens) and the seed. Every request runs
 * under `synchronized(store)`.
 *
 * Money rules:
 *  - an agent has a wallet (wallet_balance = account_balance) and one balance per product it sells
 *    (product_balance, topped up by the developer); licences are paid from either, chosen by
 *    balance_source "product" or "wallet";
 *  - unit price of a card type: level-1 agent = card price × its discount_rate; level-2 agent =
 *    (its parent's custom price for that card, else the card price) × its own discount_rate;
 *  - when a level-2 agent buys licences, its parent earns a pending commission of
 *    unit price × the sub-agent's commission_rate per licence;
 *  - withdrawals take the amount from the wallet at once (pending until reviewed);
 *  - recharges create a pending order whose qr_url points at GET /pay/{out_trade_no} on this
 *    server; opening it stands for paying, and credits the wallet (or the developer's balance).
 */
package stubserver

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

val ZONE: ZoneId = ZoneId.of("Asia/Shanghai")
private val TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneId.of("UTC"))
private val rnd = SecureRandom()

fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.SECONDS)
fun daysAgo(days: Long, hours: Long = 0): Instant = now().minus(Duration.ofDays(days).plusHours(hours))
fun ts(i: Instant?): String? = i?.let { TS.format(it) }
fun dayOf(i: Instant): LocalDate = LocalDate.ofInstant(i, ZONE)
fun today(): LocalDate = LocalDate.now(ZONE)

val ZERO: BigDecimal = BigDecimal.ZERO.setScale(2)
fun money(s: String): BigDecimal = BigDecimal(s).setScale(2, RoundingMode.HALF_UP)
fun BigDecimal.m(): BigDecimal = setScale(2, RoundingMode.HALF_UP)
val BigDecimal.yuan: String get() = m().toPlainString()
val BigDecimal.fen: Int get() = m().movePointRight(2).toInt()
val BigDecimal.rate: String get() = stripTrailingZeros().let { if (it.scale() < 0) it.setScale(0) else it }.toPlainString()
fun Iterable<BigDecimal>.total(): BigDecimal = fold(ZERO) { a, b -> a + b }.m()

fun randomString(length: Int, alphabet: String): String = buildString { repeat(length) { append(alphabet[rnd.nextInt(alphabet.length)]) } }
fun hex(length: Int) = randomString(length, "0123456789abcdef")

// ─── model ──────────────────────────────────────────────────────────────────────────────────────

class User(
    val id: Long, var username: String, var password: String, val role: String,
    var email: String?, var phone: String? = null, var penName: String? = null, val createdAt: Instant = now(),
) {
    var updatedAt: Instant = createdAt
    // developer account
    var balance: BigDecimal = ZERO
    var planId: Long? = null
    var planType: String? = null
    var planExpiresAt: Instant? = null
    var defaultManufacturerId: Long? = null
}

/** status: 0 待审核 / 1 正常 / 2 禁用. Rates are fractions (0.3 = 30%). */
class Agent(
    val id: Long, val userId: Long, val parentId: Long?, val level: Int, val inviteCode: String,
    var commissionRate: BigDecimal, var discountRate: BigDecimal, var status: Int, val createdAt: Instant = now(),
) {
    var updatedAt: Instant = createdAt
    var wallet: BigDecimal = ZERO
}

/** An agent selling a product. status: 0 applied / 1 approved / 2 rejected. */
class Membership(val agentId: Long, val productId: Long, var status: Int, var balance: BigDecimal, val appliedAt: Instant = now())

class CardConfig(
    var cardLength: Int = 16, var prefix: String? = null, var suffix: String? = null,
    var useUpper: Boolean = true, var useLower: Boolean = false, var useDigits: Boolean = true,
    var expireDays: Int = 0, var defaultPoints: Int = 0,
)

class Product(val id: Long, val userId: Long, var name: String, val appId: String, var appSecret: String, val createdAt: Instant = now()) {
    var updatedAt: Instant = createdAt
    var slug: String? = null
    var apiPassword: String? = null
    var description: String? = null
    var version = "1.0.0"
    var versionName: String? = "1.0.0"
    var versionStatus = "stable"
    var versionData: String? = null
    var downloadUrl: String? = null
    var maxDevices = 1
    var regLimitPerIp = 0
    var regLimitEnabled = "0"
    var blacklistEnabled = "0"
    var blacklistItems: String? = null
    var bindEnabled = "0"
    var bindTimes = 0
    var signAlgo = "md5"
    var licensePrefix: String? = null
    var licenseSegments = 4
    var billingMode = "time"
    var defaultPoints = 0
    var dailyPoints = 0
    var agentRechargeEnabled = "1"
    var agentRechargeAmounts: String? = "50,100,200,500"
    var referralEnabled = "0"
    var referralDays = 0
    var transferEnabled = "0"
    var transferTo: String? = null
    /** "approved" / "pending" (resubmitted) / "rejected" */
    var status = "approved"
    var rejectReason: String? = null
    var reviewedAt: Instant? = createdAt
    var marketEnabled = 0
    var marketCover: String? = null
    var marketIntro: String? = null
    var marketCategory: String? = null
    var channelCode: String = randomString(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789")
    var bulletin: String? = null
    var manufacturerId: Long? = null
    var likes = 0
    val likedBy = HashSet<String>()
    val cardConfig = CardConfig()
    val versions = mutableListOf<VersionEntry>()
    val marketStatus: String? get() = if (marketEnabled == 1) "approved" else null
}

class VersionEntry(val id: Long, val version: String, val versionName: String?, val versionStatus: String, val versionData: String?, val createdAt: Instant = now())

/** A card type. status: 1 on sale / 0 off. duration_type: day / week / month / quarter / year / permanent. */
class CardType(
    val id: Long, val productId: Long, val userId: Long, var name: String, var durationType: String,
    var durationDays: Int, var price: BigDecimal, var useLimit: Int? = null, var maxDevices: Int? = 1,
    var status: Int = 1, val createdAt: Instant = now(),
) { var updatedAt: Instant = createdAt }

/** status: 0 unused / 1 activated / 2 disabled / 3 frozen / 4 expired / 6 refunded. */
class License(
    val id: Long, val productId: Long, val userId: Long, val agentId: Long?, val key: String, val cardTypeId: Long?,
    val durationDays: Int, val price: BigDecimal, val costPrice: BigDecimal, var status: Int = 0,
    var remark: String? = null, val createdAt: Instant = now(),
) {
    var updatedAt: Instant = createdAt
    var type: String? = null
    var email: String? = null
    var payMethod: String? = null
    var isChannel: Boolean = false
    var usedCount = 0
    var loginType = 0
    var activatedAt: Instant? = null
    var expiredAt: Instant? = null
}

class EndUser(val id: Long, val productId: Long, var username: String, var deviceId: String, val createdAt: Instant = now()) {
    var updatedAt: Instant = createdAt
    var password: String? = null
    var deviceName: String? = null
    var ip: String? = "127.0.0.1"
    var status = 1
    var token: String? = null
    var heartbeatAt: Instant? = null
    var licenseId: Long? = null
    var remark: String? = null
    val messages = mutableListOf<String>()
}

class Activation(val id: Long, val licenseId: Long, val endUserId: Long, val deviceId: String, val activatedAt: Instant, val expiredAt: Instant?) {
    var status = "active"
    var heartbeatAt: Instant? = activatedAt
    var token: String? = hex(32)
}

/** status: pending / settled. level: which downline level the money came from. */
class Commission(
    val id: Long, val agentId: Long, val fromUserId: Long?, val licenseId: Long?, val licenseKey: String?,
    val amount: BigDecimal, val rate: BigDecimal, val level: Int, var status: String, val createdAt: Instant = now(),
)

class Sale(
    val id: Long, val agentId: Long, val fromUserId: Long, val licenseId: Long, val licenseKey: String, val productId: Long,
    val amount: BigDecimal, val rate: BigDecimal?, val level: Int, val createdAt: Instant = now(),
)

/** A money movement of an account (agent wallet / product balance, or a developer's balance). */
class LedgerEntry(val id: Long, val userId: Long, val type: String, val amount: BigDecimal, val balanceAfter: BigDecimal, val remark: String?, val createdAt: Instant = now())

/** status: pending / approved / paid / rejected. */
class Withdrawal(
    val id: Long, val userId: Long, val agentId: Long?, val type: String, val realName: String, val alipayAccount: String,
    val bankAccount: String?, val amount: BigDecimal, var status: String = "pending", val createdAt: Instant = now(),
) {
    var rejectReason: String? = null
    var reviewedAt: Instant? = null
    var paidAt: Instant? = null
}

/** kind: agent_recharge / dev_recharge / plan / license. status: pending / paid. */
class Order(val outTradeNo: String, val kind: String, val userId: Long, val amount: BigDecimal, val createdAt: Instant = now()) {
    var status = "pending"
    var tradeNo: String? = null
    var agentId: Long? = null
    var productId: Long? = null
    var cardId: Long? = null
    var count: Int? = null
    var email: String? = null
    var payMethod: String? = null
    var planId: Long? = null
    var planType: String? = null
    val licenseKeys = mutableListOf<String>()
}

class PromoToken(val id: Long, val agentId: Long, val productId: Long, var token: String)

class Ad(val id: Long, val title: String, val imageUrl: String, val linkUrl: String)

class Plan(
    val id: Long, val name: String, val priceMonthly: BigDecimal, val priceYearly: BigDecimal, val maxProducts: Int,
    val maxLicensesPerProduct: Int, val maxApiCallsDaily: Int, val features: List<String>, val sortOrder: Int,
)

class VerifyLog(val productId: Long, val success: Boolean, val at: Instant = now())

class Code(val code: String, val expiresAt: Instant) { var used = false }

/** A node of the product category tree; market_category holds a top-level name. */
class Category(val id: Long, val name: String, val parentId: Long?)

class Manufacturer(val id: Long, val name: String)

class AppRelease(val packageName: String, val version: String, val versionCode: Int, val force: Boolean, val title: String, val message: String, val fileSize: Long, val publishedAt: Instant)

// ─── store ──────────────────────────────────────────────────────────────────────────────────────

class Store(val rootUrl: String) {
    private val seqs = HashMap<String, Long>()
    fun nextId(kind: String): Long = seqs.merge(kind, 1L, Long::plus)!!

    val users = mutableListOf<User>()
    val agents = mutableListOf<Agent>()
    val memberships = mutableListOf<Membership>()
    val products = mutableListOf<Product>()
    val cards = mutableListOf<CardType>()
    val licenses = mutableListOf<License>()
    val endUsers = mutableListOf<EndUser>()
    val activations = mutableListOf<Activation>()
    val commissions = mutableListOf<Commission>()
    val sales = mutableListOf<Sale>()
    val ledger = mutableListOf<LedgerEntry>()
    val withdrawals = mutableListOf<Withdrawal>()
    val orders = mutableListOf<Order>()
    val promoTokens = mutableListOf<PromoToken>()
    val ads = mutableListOf<Ad>()
    val plans = mutableListOf<Plan>()
    val verifies = mutableListOf<VerifyLog>()
    val releases = mutableListOf<AppRelease>()
    val categories = mutableListOf<Category>()
    val manufacturers = mutableListOf<Manufacturer>()
    /** (parent agent id, card type id) → price the parent set for its sub-agents. */
    val customPrices = HashMap<Pair<Long, Long>, BigDecimal>()
    /** bearer token → user id */
    val tokens = HashMap<String, Long>()
    val codes = HashMap<Long, Code>()
    var onCode: ((String, String) -> Unit)? = null

    init { seed() }

    // ── look-ups ──
    fun userById(id: Long): User? = users.find { it.id == id }
    fun userByName(name: String): User? = users.find { it.username.equals(name, ignoreCase = true) }
    fun agentOfUser(userId: Long): Agent? = agents.find { it.userId == userId }
    fun agentById(id: Long): Agent? = agents.find { it.id == id }
    fun userOf(a: Agent): User = userById(a.userId)!!
    fun product(id: Long): Product? = products.find { it.id == id }
    fun card(id: Long): CardType? = cards.find { it.id == id }
    fun membership(agentId: Long, productId: Long): Membership? = memberships.find { it.agentId == agentId && it.productId == productId }
    fun approvedProducts(a: Agent): List<Product> =
        memberships.filter { it.agentId == a.id && it.status == 1 }.mapNotNull { product(it.productId) }
    fun subAgents(a: Agent): List<Agent> = agents.filter { it.parentId == a.id }

    // ── sessions and codes ──
    fun issueToken(u: User): String = hex(40).also { tokens[it] = u.id }
    fun revokeTokensOf(userId: Long) { tokens.values.removeIf { it == userId } }

    fun issueCode(u: User): String {
        val code = (100000 + rnd.nextInt(900000)).toString()
        codes[u.id] = Code(code, now().plusSeconds(600))
        onCode?.invoke(u.username, code)
        return code
    }
    fun lastCode(username: String): String? = userByName(username)?.let { codes[it.id]?.code }
    /** True when [code] is the unused, unexpired last code of [u]; a matching code is used up. */
    fun useCode(u: User, code: String?): Boolean {
        val c = codes[u.id] ?: return false
        if (c.used || code == null || c.code != code.trim() || c.expiresAt.isBefore(Instant.now())) return false
        c.used = true
        return true
    }

    // ── money ──
    fun unitPrice(a: Agent, c: CardType): BigDecimal {
        val base = if (a.level >= 2 && a.parentId != null) customPrices[a.parentId to c.id] ?: c.price else c.price
        return (base * a.discountRate).m()
    }

    fun frozenOf(a: Agent): BigDecimal = withdrawals.filter { it.agentId == a.id && it.status == "pending" }.map { it.amount }.total()

    /** Adds [amount] (negative to take) to the agent's wallet and writes a ledger entry. */
    fun moveWallet(a: Agent, type: String, amount: BigDecimal, remark: String, at: Instant = now()) {
        a.wallet = (a.wallet + amount).m()
        ledger += LedgerEntry(nextId("ledger"), a.userId, type, amount.m(), a.wallet, remark, at)
    }

    fun moveProductBalance(a: Agent, m: Membership, type: String, amount: BigDecimal, remark: String, at: Instant = now()) {
        m.balance = (m.balance + amount).m()
        ledger += LedgerEntry(nextId("ledger"), a.userId, type, amount.m(), m.balance, "$remark（${product(m.productId)?.name} 产品余额）", at)
    }

    fun moveDevBalance(u: User, type: String, amount: BigDecimal, remark: String, at: Instant = now()) {
        u.balance = (u.balance + amount).m()
        ledger += LedgerEntry(nextId("ledger"), u.id, type, amount.m(), u.balance, remark, at)
    }

    fun devFrozen(u: User): BigDecimal = withdrawals.filter { it.userId == u.id && it.type == "developer" && it.status == "pending" }.map { it.amount }.total()

    fun newOrderNo(prefix: String): String = prefix + TS_NO.format(now()) + (1000 + rnd.nextInt(9000))
    fun payUrl(outTradeNo: String) = "${rootUrl}pay/$outTradeNo"
    fun promoUrl(t: PromoToken) = "${rootUrl}r/${t.token}"

    /** Marks an order paid and applies it (the stand-in's payment provider). */
    fun pay(o: Order) {
        if (o.status == "paid") return
        o.status = "paid"
        o.tradeNo = "T" + hex(20)
        val u = userById(o.userId) ?: return
        when (o.kind) {
            "agent_recharge" -> agentOfUser(u.id)?.let { moveWallet(it, "recharge", o.amount, "扫码充值 ${o.outTradeNo}") }
            "dev_recharge" -> moveDevBalance(u, "recharge", o.amount, "扫码充值 ${o.outTradeNo}")
            "plan" -> {
                val p = plans.find { it.id == o.planId } ?: return
                val start = u.planExpiresAt?.takeIf { u.planId == p.id && it.isAfter(now()) } ?: now()
                u.planId = p.id
                u.planType = o.planType
                u.planExpiresAt = start.plus(Duration.ofDays(if (o.planType == "yearly") 365 else 30))
            }
        }
    }

    // ── licences ──
    fun newKey(p: Product): String {
        val cc = p.cardConfig
        val alphabet = buildString {
            if (cc.useUpper) append("ABCDEFGHJKLMNPQRSTUVWXYZ")
            if (cc.useLower) append("abcdefghijkmnpqrstuvwxyz")
            if (cc.useDigits || isEmpty()) append("23456789")
        }
        while (true) {
            val key = (cc.prefix ?: p.licensePrefix ?: "") + randomString(cc.cardLength, alphabet) + (cc.suffix ?: "")
            if (licenses.none { it.key == key }) return key
        }
    }

    fun newLicense(p: Product, c: CardType, agentId: Long?, costPrice: BigDecimal, remark: String?, at: Instant = now()): License =
        License(nextId("license"), p.id, p.userId, agentId, newKey(p), c.id, c.durationDays, c.price, costPrice, 0, remark, at)
            .also { it.type = c.durationType; licenses += it }

    /** Marks a licence activated by an end user (seed and history only; no activation API here). */
    fun activate(l: License, eu: EndUser, at: Instant) {
        l.status = 1
        l.usedCount = 1
        l.activatedAt = at
        l.expiredAt = if (l.durationDays > 0) at.plus(Duration.ofDays(l.durationDays.toLong())) else null
        l.updatedAt = at
        eu.licenseId = l.id
        eu.heartbeatAt = at
        eu.token = hex(32)
        activations += Activation(nextId("activation"), l.id, eu.id, eu.deviceId, at, l.expiredAt)
    }

    /**
     * An agent buys [count] licences of [c]: charged to its product balance or wallet, a sale
     * for it (and for its parent), and a pending commission for the parent of a level-2 agent.
     * Returns the licences and the balance left in the charged source.
     */
    fun agentBuys(a: Agent, p: Product, c: CardType, count: Int, source: String, remark: String?, at: Instant = now()): Pair<List<License>, BigDecimal> {
        val unit = unitPrice(a, c)
        val cost = (unit * BigDecimal(count)).m()
        val m = membership(a.id, p.id)!!
        val what = "生成卡密 ${p.name}·${c.name} × $count"
        val left = if (source == "wallet") {
            if (a.wallet < cost) invalid("balance_source", "钱包余额不足（需 ${cost.yuan} 元，余 ${a.wallet.yuan} 元）")
            moveWallet(a, "consumption", cost.negate(), what, at); a.wallet
        } else {
            if (m.balance < cost) invalid("balance_source", "产品余额不足（需 ${cost.yuan} 元，余 ${m.balance.yuan} 元）")
            moveProductBalance(a, m, "consumption", cost.negate(), what, at); m.balance
        }
        val parent = a.parentId?.let { agentById(it) }
        val made = List(count) { newLicense(p, c, a.id, unit, remark, at) }
        for (l in made) {
            sales += Sale(nextId("sale"), a.id, a.userId, l.id, l.key, p.id, unit, null, a.level, at)
            if (parent != null) {
                sales += Sale(nextId("sale"), parent.id, a.userId, l.id, l.key, p.id, unit, a.commissionRate, a.level, at)
                commissions += Commission(nextId("commission"), parent.id, a.userId, l.id, l.key, (unit * a.commissionRate).m(), a.commissionRate, a.level, "pending", at)
            }
        }
        return made to left
    }

    fun newAgent(u: User, parent: Agent?, level: Int, commissionRate: BigDecimal, discountRate: BigDecimal, status: Int, at: Instant = now()): Agent =
        Agent(nextId("agent"), u.id, parent?.id, level, randomString(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"), commissionRate, discountRate, status, at)
            .also { agents += it }

    fun join(a: Agent, p: Product, status: Int, balance: BigDecimal = ZERO, at: Instant = now()): Membership {
        val m = membership(a.id, p.id) ?: Membership(a.id, p.id, status, balance, at).also { memberships += it }
        m.status = status
        if (promoTokens.none { it.agentId == a.id && it.productId == p.id }) promoTokens += PromoToken(nextId("promo"), a.id, p.id, hex(16))
        return m
    }

    fun newUser(username: String, password: String, role: String, email: String?, at: Instant = now()): User =
        User(nextId("user"), username, password, role, email, createdAt = at).also { users += it }

    fun newProduct(dev: User, name: String, at: Instant = now()): Product {
        val id = nextId("product")
        return Product(id, dev.id, name, "A7P" + (100000 + id), hex(32), at).also {
            it.manufacturerId = dev.defaultManufacturerId
            it.versions += VersionEntry(nextId("version"), it.version, it.versionName, it.versionStatus, null, at)
            products += it
        }
    }

    // ── seed ──
    private fun seed() {
        val dev = newUser("dev1", "dev123", "developer", "dev1@example.com", daysAgo(200)).apply { penName = "星河工作室"; phone = "13800000001" }
        for ((top, subs) in listOf("工具" to listOf("系统工具", "网络加速"), "效率" to listOf("笔记", "办公"), "游戏" to listOf("辅助", "休闲"), "教育" to emptyList())) {
            val node = Category(nextId("category"), top, null).also { categories += it }
            subs.forEach { categories += Category(nextId("category"), it, node.id) }
        }
        for (name in listOf("星河工作室", "云图科技", "蓝鲸软件")) manufacturers += Manufacturer(nextId("manufacturer"), name)
        dev.defaultManufacturerId = manufacturers.first().id
        plans += Plan(nextId("plan"), "免费版", ZERO, ZERO, 1, 100, 1000, listOf("1 个产品", "基础验证"), 1)
        plans += Plan(nextId("plan"), "专业版", money("29.00"), money("290.00"), 5, 5000, 100000, listOf("5 个产品", "代理分销", "数据统计"), 2)
        plans += Plan(nextId("plan"), "企业版", money("99.00"), money("990.00"), 50, 100000, 1000000, listOf("50 个产品", "代理分销", "专属支持"), 3)
        dev.planId = 2; dev.planType = "monthly"; dev.planExpiresAt = now().plus(Duration.ofDays(20))
        moveDevBalance(dev, "recharge", money("1000.00"), "扫码充值", daysAgo(60))

        val p1 = newProduct(dev, "极速加速器", daysAgo(180)).apply {
            slug = "speedup"; description = "游戏与网页加速工具"; downloadUrl = "https://download.example/speedup.apk"
            marketEnabled = 1; marketCategory = "工具"; marketIntro = "一键加速，稳定低延迟"; marketCover = "https://img.example/speedup.png"
            bulletin = "新版本 1.2.0 已发布"; version = "1.2.0"; versionName = "1.2.0"; likes = 12
            cardConfig.prefix = "SPD-"
            versions += VersionEntry(nextId("version"), "1.2.0", "1.2.0", "stable", "修复已知问题", daysAgo(30))
        }
        val p2 = newProduct(dev, "云笔记 Pro", daysAgo(150)).apply {
            slug = "cloudnote"; description = "多端同步的笔记应用"; downloadUrl = "https://download.example/cloudnote.apk"
            marketEnabled = 1; marketCategory = "效率"; marketIntro = "随手记录，多端同步"; likes = 5
            cardConfig.prefix = "NOTE-"; cardConfig.cardLength = 12
        }
        fun card(p: Product, name: String, type: String, days: Int, price: String) =
            CardType(nextId("card"), p.id, dev.id, name, type, days, money(price), createdAt = p.createdAt).also { cards += it }
        val p1Day = card(p1, "天卡", "day", 1, "5.00")
        val p1Month = card(p1, "月卡", "month", 30, "30.00")
        card(p1, "年卡", "year", 365, "199.00")
        val p2Month = card(p2, "月卡", "month", 30, "20.00")
        card(p2, "永久卡", "permanent", 0, "99.00")

        val u1 = newUser("agent1", "agent123", "agent", "agent1@example.com", daysAgo(120)).apply { penName = "华东总代"; phone = "13900000001" }
        val a1 = newAgent(u1, null, 1, BigDecimal("0.3"), BigDecimal("0.8"), 1, daysAgo(120))
        val m11 = join(a1, p1, 1, at = daysAgo(120))
        val m12 = join(a1, p2, 1, at = daysAgo(100))
        val u2 = newUser("agent2", "agent234", "agent", "agent2@example.com", daysAgo(60)).apply { penName = "杭州小店"; phone = "13900000002" }
        val a2 = newAgent(u2, a1, 2, BigDecimal("0.1"), BigDecimal("1"), 1, daysAgo(60))
        val m21 = join(a2, p1, 1, at = daysAgo(60))
        val u3 = newUser("agent3", "agent345", "agent", "agent3@example.com", daysAgo(1))
        val a3 = newAgent(u3, null, 1, BigDecimal("0.2"), BigDecimal("0.9"), 0, daysAgo(1))
        join(a3, p2, 0, at = daysAgo(1))
        customPrices[a1.id to p1Month.id] = money("28.00")

        // agent1: history of top-ups, purchases, settled commissions and withdrawals
        moveProductBalance(a1, m11, "recharge", money("400.00"), "开发者充值", daysAgo(90))
        moveProductBalance(a1, m12, "recharge", money("200.00"), "开发者充值", daysAgo(80))
        moveWallet(a1, "recharge", money("500.00"), "扫码充值", daysAgo(70))
        moveProductBalance(a2, m21, "recharge", money("100.00"), "开发者充值", daysAgo(50))
        val l1 = agentBuys(a1, p1, p1Month, 2, "product", null, daysAgo(40)).first
        agentBuys(a1, p1, p1Day, 2, "wallet", "活动赠送", daysAgo(20))
        val l3 = agentBuys(a1, p2, p2Month, 1, "product", null, daysAgo(15)).first
        l3[0].status = 2; l3[0].remark = "客户退订"
        val l2 = agentBuys(a2, p1, p1Month, 1, "product", null, daysAgo(30)).first
        agentBuys(a2, p1, p1Day, 2, "product", null, daysAgo(2))
        // the commission from agent2's first purchase has been settled into agent1's wallet
        commissions.filter { it.agentId == a1.id && it.licenseId == l2[0].id }.forEach {
            it.status = "settled"
            moveWallet(a1, "commission", it.amount, "佣金结算：${u2.username} 购买 ${it.licenseKey}", daysAgo(23))
        }
        // commissions from end users buying through the promotion links
        val buyer = newUser("buyer01", hex(12), "user", null, daysAgo(35))
        fun linkSale(a: Agent, amount: String, status: String, days: Long) {
            val c = Commission(nextId("commission"), a.id, buyer.id, null, null, money(amount), a.commissionRate, 1, status, daysAgo(days))
            commissions += c
            if (status == "settled") moveWallet(a, "commission", c.amount, "推广佣金结算", daysAgo(days - 1))
        }
        linkSale(a1, "9.00", "settled", 25)
        linkSale(a1, "18.00", "pending", 3)
        linkSale(a1, "6.00", "pending", 0)
        linkSale(a2, "3.00", "settled", 10)

        fun withdraw(a: Agent, amount: String, status: String, days: Long) {
            val u = userOf(a)
            val w = Withdrawal(nextId("withdrawal"), u.id, a.id, "agent", "张三", "zhangsan@alipay.example", null, money(amount), status, daysAgo(days))
            withdrawals += w
            moveWallet(a, "withdrawal", w.amount.negate(), "提现申请 #${w.id}", daysAgo(days))
            if (status == "paid") { w.reviewedAt = daysAgo(days - 1); w.paidAt = daysAgo(days - 1) }
        }
        withdraw(a1, "100.00", "paid", 18)
        withdraw(a1, "50.00", "pending", 1)

        // developer's own licences and end users
        val devLic = List(2) { newLicense(p2, p2Month, null, p2Month.price, "直销", daysAgo(12)) }
        fun endUser(p: Product, name: String, l: License?, days: Long): EndUser {
            val eu = EndUser(nextId("enduser"), p.id, name, "DEV-" + hex(8).uppercase(), daysAgo(days)).apply { deviceName = "Pixel 8" }
            endUsers += eu
            if (l != null) activate(l, eu, daysAgo(days))
            return eu
        }
        endUser(p1, "player_01", l1[0], 20).heartbeatAt = now().minusSeconds(60)
        endUser(p1, "player_02", l2[0], 28)
        endUser(p2, "writer_01", devLic[0], 10)
        endUser(p2, "writer_02", null, 5)
        for (i in 0 until 6) verifies += VerifyLog(if (i % 2 == 0) p1.id else p2.id, i != 5, now().minusSeconds(600L * (i + 1)))

        // end-user purchases paid through the developer's shop
        fun shopOrder(p: Product, c: CardType, days: Long) {
            val o = Order(newOrderNo("S"), "license", dev.id, c.price, daysAgo(days)).apply {
                productId = p.id; cardId = c.id; count = 1; email = "buyer@example.com"; payMethod = "alipay"
            }
            val l = newLicense(p, c, null, c.price, "商城订单", daysAgo(days)).apply { email = o.email; payMethod = "alipay" }
            o.licenseKeys += l.key
            orders += o
            o.status = "paid"; o.tradeNo = "T" + hex(20)
            moveDevBalance(dev, "income", c.price, "订单收入 ${o.outTradeNo}", daysAgo(days))
        }
        shopOrder(p1, p1Month, 9)
        shopOrder(p2, p2Month, 4)

        ads += Ad(nextId("ad"), "新人开店礼包", "https://img.example/ads/welcome.png", "https://www.market.example/activity/welcome")
        ads += Ad(nextId("ad"), "代理佣金翻倍周", "https://img.example/ads/double.png", "https://www.market.example/activity/double")

        releases += AppRelease("com.a7p.developer", "2.1.0", 210, false, "开发者端 2.1.0", "新增数据看板；修复已知问题", 18_400_000, daysAgo(7))
        releases += AppRelease("com.a7p.agent", "1.4.0", 140, false, "代理端 1.4.0", "新增卡密批量生成；优化提现流程", 15_200_000, daysAgo(5))
    }

    private companion object {
        val TS_NO: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZONE)
    }
}
