/*
 * Stand-in for the app's server (the real one cannot be reached here), for tests and local runs.
 *
 * This file: the developer endpoints (DeveloperApi, base /api/v2/, paths dev/...). A developer sees
 * and changes only its own products and what hangs off them (card types, licences, agents of
 * those products, end users, orders).
 */
package stubserver

import java.math.BigDecimal
import java.time.Duration
import java.time.Instant
import kotlinx.serialization.json.JsonObject

private val DURATION_DAYS = mapOf("day" to 1, "week" to 7, "month" to 30, "quarter" to 90, "year" to 365, "permanent" to 0)
private val SIGN_ALGOS = setOf("md5", "sha1", "sha256", "hmac_sha256", "rsa")
private val VERSION_STATUSES = setOf("stable", "beta", "alpha", "deprecated")
private val DEV_LEDGER_TYPES = setOf("recharge", "withdrawal", "income", "refund", "adjust")
private val URL = Regex("^https?://\\S+$")

// ─── shared JSON and figures ────────────────────────────────────────────────────────────────────

/** One paid purchase of licences of a product: an agent buying, or a shop order. */
class SaleEvent(val productId: Long, val amount: BigDecimal, val at: Instant)

fun Store.saleEvents(productIds: Set<Long>): List<SaleEvent> =
    // a Sale with no rate is the buyer's own row (its parent's copy carries the commission rate)
    sales.filter { it.rate == null && it.productId in productIds }.map { SaleEvent(it.productId, it.amount, it.createdAt) } +
        orders.filter { it.kind == "license" && it.status == "paid" && it.productId in productIds }.map { SaleEvent(it.productId!!, it.amount, it.createdAt) }

fun Store.currentPlan(u: User): Plan =
    plans.find { it.id == u.planId && u.planExpiresAt?.isAfter(now()) == true } ?: plans.first()

fun productJson(s: Store, p: Product): JsonObject {
    val sold = s.saleEvents(setOf(p.id))
    val onSale = s.cards.filter { it.productId == p.id && it.status == 1 }
    return obj(
        "id" to p.id, "user_id" to p.userId, "name" to p.name, "slug" to p.slug, "app_id" to p.appId, "app_secret" to p.appSecret,
        "description" to p.description, "version" to p.version, "version_name" to p.versionName, "version_status" to p.versionStatus,
        "version_data" to p.versionData, "download_url" to p.downloadUrl, "max_devices" to p.maxDevices,
        "reg_limit_per_ip" to p.regLimitPerIp, "reg_limit_enabled" to p.regLimitEnabled, "blacklist_enabled" to p.blacklistEnabled,
        "bind_enabled" to p.bindEnabled, "bind_times" to p.bindTimes, "sign_algo" to p.signAlgo, "license_prefix" to p.licensePrefix,
        "license_segments" to p.licenseSegments, "billing_mode" to p.billingMode, "default_points" to p.defaultPoints,
        "daily_points" to p.dailyPoints, "agent_recharge_enabled" to p.agentRechargeEnabled, "referral_enabled" to p.referralEnabled,
        "referral_days" to p.referralDays, "transfer_enabled" to p.transferEnabled,
        "agent_count" to s.memberships.count { it.productId == p.id && it.status == 1 }, "status" to p.status,
        "market_enabled" to p.marketEnabled, "market_cover" to p.marketCover, "market_intro" to p.marketIntro,
        "market_category" to p.marketCategory, "market_status" to p.marketStatus, "reject_reason" to p.rejectReason,
        "channel_code" to p.channelCode, "created_at" to ts(p.createdAt), "updated_at" to ts(p.updatedAt),
        "price" to onSale.minOfOrNull { it.price }?.yuan, "stock" to s.licenses.count { it.productId == p.id && it.status == 0 },
        "card_types" to s.cards.count { it.productId == p.id }, "sold_licenses" to sold.size,
        "sales_amount" to sold.map { it.amount }.total().yuan, "sales_count" to sold.size,
    )
}

fun licenseCardJson(s: Store, c: CardType) = obj(
    "id" to c.id, "user_id" to c.userId, "product_id" to c.productId, "name" to c.name, "duration_type" to c.durationType,
    "duration_days" to c.durationDays, "use_limit" to c.useLimit, "price" to c.price.yuan, "max_devices" to c.maxDevices,
    "status" to c.status, "created_at" to ts(c.createdAt), "updated_at" to ts(c.updatedAt),
    "product" to s.product(c.productId)?.let { productJson(s, it) },
)

fun userNested(s: Store, u: User?): Any? = u?.let {
    obj("id" to it.id, "username" to it.username, "pen_name" to it.penName, "email" to it.email, "status" to (s.agentOfUser(it.id)?.status ?: 1))
}

fun activationJson(s: Store, a: Activation) = obj(
    "id" to a.id, "license_id" to a.licenseId, "end_user_id" to a.endUserId, "device_id" to a.deviceId, "ip" to "127.0.0.1",
    "status" to a.status, "activated_at" to ts(a.activatedAt), "expired_at" to ts(a.expiredAt), "heartbeat_at" to ts(a.heartbeatAt),
    "token" to a.token, "login_type" to "license", "created_at" to ts(a.activatedAt), "updated_at" to ts(a.heartbeatAt ?: a.activatedAt),
    "end_user" to s.endUsers.find { it.id == a.endUserId }?.let { obj("id" to it.id, "username" to it.username) },
)

/** LicenseItem. */
fun devLicenseJson(s: Store, l: License) = obj(
    "id" to l.id, "product_id" to l.productId, "user_id" to l.userId, "agent_id" to l.agentId, "license_key" to l.key,
    "type" to l.type, "card_type_id" to l.cardTypeId, "duration_days" to l.durationDays, "price" to l.price.yuan,
    "used_count" to l.usedCount, "login_type" to l.loginType, "status" to l.status, "remark" to l.remark, "email" to l.email,
    "pay_method" to l.payMethod, "is_channel" to l.isChannel, "activated_at" to ts(l.activatedAt), "expired_at" to ts(l.expiredAt),
    "created_at" to ts(l.createdAt), "updated_at" to ts(l.updatedAt), "product" to productNested(s.product(l.productId)),
    "user" to userNested(s, s.userById(l.userId)),
    "agent" to l.agentId?.let { s.agentById(it) }?.let { userNested(s, s.userOf(it)) },
    "card_type" to cardNested(l.cardTypeId?.let { s.card(it) }),
    "activations" to s.activations.filter { it.licenseId == l.id }.map { activationJson(s, it) },
)

/** Agent (one row per agent and product). */
fun devAgentJson(s: Store, m: Membership): JsonObject {
    val a = s.agentById(m.agentId)!!
    val u = s.userOf(a)
    val p = s.product(m.productId)
    val sums = s.commissionSums(a)
    return obj(
        "agent_id" to a.id, "product_id" to m.productId, "pivot_status" to m.status, "product_balance" to m.balance.yuan,
        "applied_at" to ts(m.appliedAt), "level" to a.level, "commission_rate" to a.commissionRate.rate,
        "discount_rate" to a.discountRate.rate, "agent_status" to a.status, "total_commission" to sums.total.yuan,
        "frozen_commission" to sums.pending.yuan, "user_id" to u.id, "username" to u.username, "email" to u.email,
        "balance" to a.wallet.yuan, "product_name" to p?.name, "app_id" to p?.appId,
        "parent_username" to a.parentId?.let { s.agentById(it) }?.let { s.userOf(it).username },
        "sub_agent_count" to s.subAgents(a).size,
    )
}

fun endUserJson(s: Store, e: EndUser): JsonObject {
    val l = e.licenseId?.let { id -> s.licenses.find { it.id == id } }
    val p = s.product(e.productId)
    return obj(
        "id" to e.id, "product_id" to e.productId, "username" to e.username, "device_id" to e.deviceId, "device_name" to e.deviceName,
        "bind_count" to s.activations.count { it.endUserId == e.id }, "ip" to e.ip, "remark" to e.remark, "status" to e.status,
        "created_at" to ts(e.createdAt), "updated_at" to ts(e.updatedAt), "token" to e.token, "heartbeat_at" to ts(e.heartbeatAt),
        "license_key" to l?.key, "card_type" to l?.cardTypeId?.let { s.card(it) }?.name, "expired_at" to ts(l?.expiredAt),
        "activated_at" to ts(l?.activatedAt), "product_name" to p?.name, "product" to productNested(p),
        "activations" to s.activations.filter { it.endUserId == e.id }.map { activationJson(s, it) },
    )
}

fun orderJson(s: Store, o: Order): JsonObject {
    val p = o.productId?.let { s.product(it) }
    val c = o.cardId?.let { s.card(it) }
    return obj(
        "out_trade_no" to o.outTradeNo, "product_id" to o.productId, "product_name" to p?.name, "card_id" to o.cardId,
        "card_name" to c?.name, "count" to o.count, "amount" to o.amount.yuan, "email" to o.email, "pay_method" to o.payMethod,
        "status" to o.status, "trade_no" to o.tradeNo, "created_at" to ts(o.createdAt), "agent_id" to o.agentId,
        "channel_code" to p?.channelCode, "license_data" to o.licenseKeys.joinToString("\n"),
        "status_text" to if (o.status == "paid") "已支付" else "待支付",
        "pay_text" to when (o.payMethod) { "alipay" -> "支付宝"; "wechat" -> "微信支付"; else -> o.payMethod },
        "license_keys" to o.licenseKeys,
    )
}

// ─── routes ─────────────────────────────────────────────────────────────────────────────────────

fun Router.devRoutes(s: Store) {
    fun Call.dev(): User = me.takeIf { it.role == "developer" } ?: forbidden("当前账号不是开发者")
    fun Call.myProduct(id: Long = pathId()): Product = s.product(id)?.takeIf { it.userId == dev().id } ?: notFound("产品不存在")
    fun Call.myCard(): CardType = s.card(pathId())?.takeIf { it.userId == dev().id } ?: notFound("卡类型不存在")
    fun Call.myLicense(): License = s.licenses.find { it.id == pathId() && it.userId == dev().id } ?: notFound("卡密不存在")
    fun Call.myEndUser(): EndUser = s.endUsers.find { e -> e.id == pathId() && s.product(e.productId)?.userId == dev().id } ?: notFound("用户不存在")
    fun Call.myProductIds(): Set<Long> = s.products.filter { it.userId == dev().id }.map { it.id }.toSet()
    fun Call.myAgent(): Agent {
        val ids = myProductIds()
        return s.agentById(pathId())?.takeIf { a -> s.memberships.any { it.agentId == a.id && it.productId in ids } } ?: notFound("代理不存在")
    }
    fun Call.flag(key: String): String? = str(key)?.let {
        when (it.lowercase()) { "1", "true" -> "1"; "0", "false" -> "0"; else -> invalid(key, "$key 只能是 0 或 1") }
    }
    fun Call.url(key: String): String? = str(key)?.also { if (!URL.matches(it)) invalid(key, "请填写 http(s):// 开头的地址") }
    fun Call.nonNegative(key: String, max: Int = Int.MAX_VALUE): Int? = int(key)?.also { if (it < 0 || it > max) invalid(key, "$key 需在 0-$max 之间") }

    // ── dashboard and account ──
    get(V2 + "dev/dashboard") {
        val u = dev()
        val ids = myProductIds()
        val today = today()
        val lic = s.licenses.filter { it.productId in ids }
        val plan = s.currentPlan(u)
        val perProduct = ids.maxOfOrNull { id -> lic.count { it.productId == id } } ?: 0
        fun quota(used: Int, limit: Int) = obj("used" to used, "limit" to limit, "percentage" to if (limit == 0) 0.0 else Math.round(used * 1000.0 / limit) / 10.0)
        val frozen = s.devFrozen(u)
        val verifiesToday = s.verifies.filter { it.productId in ids && dayOf(it.at) == today }
        ok(obj(
            "products" to ids.size,
            "licenses" to lic.size,
            "online" to s.endUsers.count { it.productId in ids && it.status == 1 && it.heartbeatAt?.isAfter(now().minusSeconds(300)) == true },
            "agents" to s.memberships.filter { it.productId in ids && it.status == 1 }.map { it.agentId }.distinct().size,
            "today_licenses" to lic.count { dayOf(it.createdAt) == today },
            "today_activations" to s.activations.count { a -> dayOf(a.activatedAt) == today && lic.any { it.id == a.licenseId } },
            "today_verifies" to verifiesToday.size,
            "today_verifies_success" to verifiesToday.count { it.success },
            "today_verifies_fail" to verifiesToday.count { !it.success },
            "balance" to (u.balance + frozen).yuan,
            "frozen_balance" to frozen.yuan,
            "available_balance" to u.balance.yuan,
            "plan" to obj("name" to plan.name, "expired_at" to ts(u.planExpiresAt?.takeIf { plan.id == u.planId }),
                "type" to (u.planType?.takeIf { plan.id == u.planId } ?: "free"), "is_free" to (plan.priceMonthly.signum() == 0),
                "days_left" to u.planExpiresAt?.takeIf { plan.id == u.planId }?.let { Duration.between(now(), it).toDays().toInt() }),
            "plan_usage" to obj("products" to quota(ids.size, plan.maxProducts), "licenses" to quota(perProduct, plan.maxLicensesPerProduct)),
        ))
    }

    get(V2 + "dev/dashboard/chart") {
        dev()
        val days = qInt("days") ?: 14
        if (days !in 1..90) invalid("days", "days 需在 1-90 之间")
        val ids = myProductIds()
        val licIds = s.licenses.filter { it.productId in ids }.map { it.id }.toSet()
        val dates = (days - 1 downTo 0).map { today().minusDays(it.toLong()) }
        val activations = dates.map { d -> s.activations.count { it.licenseId in licIds && dayOf(it.activatedAt) == d } }
        val verifies = dates.map { d -> s.verifies.count { it.productId in ids && dayOf(it.at) == d } }
        val newUsers = dates.map { d -> s.endUsers.count { it.productId in ids && dayOf(it.createdAt) == d } }
        val expired = dates.map { d -> s.licenses.count { it.productId in ids && it.expiredAt?.let { e -> e.isBefore(now()) && dayOf(e) == d } == true } }
        ok(obj(
            "dates" to dates.map { it.toString() }, "activations" to activations, "verifies" to verifies, "new_users" to newUsers,
            "expired" to expired, "total_activations" to activations.sum(), "total_verifies" to verifies.sum(),
            "total_users" to newUsers.sum(), "total_expired" to expired.sum(),
        ))
    }

    put(V2 + "dev/profile") {
        val u = dev()
        val penName = reqStr("pen_name", "昵称")
        if (penName.length > 30) invalid("pen_name", "昵称最多 30 个字")
        val email = checkEmail()
        val phone = str("phone")?.also { if (!PHONE.matches(it)) invalid("phone", "手机号格式不正确") }
        if (email != null && !email.equals(u.email, ignoreCase = true)) {
            if (s.users.any { it !== u && it.email.equals(email, ignoreCase = true) }) invalid("email", "该邮箱已被使用")
            if (!s.useCode(u, str("verification_code"))) invalid("verification_code", "验证码错误或已过期")
            u.email = email
        }
        u.penName = penName
        if (phone != null) u.phone = phone
        u.updatedAt = now()
        done("资料已更新")
    }

    put(V2 + "dev/password") {
        dev()
        changePassword(s)
    }

    post(V2 + "dev/send-code") {
        s.issueCode(dev())
        done("验证码已发送")
    }

    // ── products ──
    // also DeveloperRepository.listProducts: its caller's map becomes the query (keyword, status,
    // category / category_id, manufacturer_id, market_enabled are understood)
    get(V2 + "dev/products") {
        val ids = myProductIds()
        val kw = q("keyword")
        val status = q("status")
        val categoryNames = (q("category")?.let { setOf(it) } ?: qLong("category_id")?.let { id ->
            val node = s.categories.find { it.id == id } ?: notFound("分类不存在")
            (listOf(node) + s.categories.filter { it.parentId == node.id }).map { it.name }.toSet()
        })
        val manufacturerId = qLong("manufacturer_id")
        val market = qInt("market_enabled")
        val list = s.products.filter { p ->
            p.id in ids && (kw == null || listOfNotNull(p.name, p.slug, p.appId).any { it.contains(kw, true) }) &&
                (status == null || p.status == status) && (categoryNames == null || p.marketCategory in categoryNames) &&
                (manufacturerId == null || p.manufacturerId == manufacturerId) && (market == null || p.marketEnabled == market)
        }.newestFirst({ it.createdAt }, { it.id })
        val events = s.saleEvents(ids)
        val total = events.map { it.amount }.total()
        val commissions = s.commissions.filter { c -> c.licenseId != null && s.licenses.any { it.id == c.licenseId && it.productId in ids } }.map { it.amount }.total()
        val summary = obj(
            "total_sales" to total.toInt(), "total_orders" to events.size, "total_profit" to (total - commissions).toInt(),
            "on_sale" to s.products.count { p -> p.id in ids && p.status == "approved" && s.cards.any { it.productId == p.id && it.status == 1 } },
            "trend" to (6L downTo 0L).map { d ->
                val day = today().minusDays(d)
                obj("date" to day.toString(), "amount" to events.filter { dayOf(it.at) == day }.map { it.amount }.total().toInt())
            },
        )
        val page = page(list, 20, fromTo = false) { productJson(s, it) }
        ok(JsonObject(page + ("summary" to summary)))
    }

    get(V2 + "dev/products/{id}") { ok(productJson(s, myProduct())) }

    post(V2 + "dev/products") {
        val u = dev()
        val name = reqStr("name", "产品名称")
        if (name.length > 50) invalid("name", "产品名称最多 50 个字")
        val plan = s.currentPlan(u)
        if (s.products.count { it.userId == u.id } >= plan.maxProducts) invalid("name", "当前套餐（${plan.name}）最多可创建 ${plan.maxProducts} 个产品")
        val slug = str("slug")?.also {
            if (!Regex("^[a-z0-9-]{2,40}$").matches(it)) invalid("slug", "标识只能包含小写字母、数字和连字符")
            if (s.products.any { p -> p.slug == it }) invalid("slug", "标识已被使用")
        }
        val marketEnabled = int("market_enabled") ?: 0
        if (marketEnabled !in 0..1) invalid("market_enabled", "market_enabled 只能是 0 或 1")
        if (marketEnabled == 1) invalid("market_enabled", "请先创建卡类型再上架市场")
        val p = s.newProduct(u, name).apply {
            this.slug = slug
            str("app_secret")?.let { appSecret = it }
            apiPassword = str("api_password")
            str("channel_code")?.let { channelCode = it }
            downloadUrl = url("download_url")
        }
        ok(productJson(s, p), "产品已创建")
    }

    put(V2 + "dev/products/{id}") {
        val p = myProduct()
        val keys = body.keys - "status"
        if (keys.isEmpty()) {
            p.status = "pending"
            p.rejectReason = null
            p.updatedAt = now()
            return@put done("已重新提交审核")
        }
        fun any(vararg k: String) = k.any { it in keys }
        // Each request body of the shared PUT is applied by the keys it carries; a key left out of
        // a group that is present takes the app's default for it (its encoder drops defaults).
        if ("name" in keys) {
            val name = reqStr("name", "产品名称")
            if (name.length > 50) invalid("name", "产品名称最多 50 个字")
            val market = int("market_enabled") ?: 0
            if (market !in 0..1) invalid("market_enabled", "market_enabled 只能是 0 或 1")
            if (market == 1 && s.cards.none { it.productId == p.id && it.status == 1 }) invalid("market_enabled", "请先创建卡类型再上架市场")
            p.name = name
            p.marketEnabled = market
        }
        if ("download_url" in keys) p.downloadUrl = url("download_url")
        if (any("version", "version_status", "version_data")) {
            val status = str("version_status") ?: "stable"
            if (status !in VERSION_STATUSES) invalid("version_status", "版本状态只能是 ${VERSION_STATUSES.joinToString("/")}")
            str("version")?.let { p.version = it }
            p.versionStatus = status
            p.versionData = str("version_data")
            if ("version_name" in keys) p.versionName = str("version_name")
            p.versions += VersionEntry(s.nextId("version"), p.version, p.versionName, p.versionStatus, p.versionData)
        } else if ("version_name" in keys) p.versionName = str("version_name")
        if ("max_devices" in keys) p.maxDevices = nonNegative("max_devices", 1000) ?: 0
        if (any("referral_enabled", "referral_days")) {
            p.referralEnabled = flag("referral_enabled") ?: "0"
            p.referralDays = nonNegative("referral_days", 365) ?: 0
        }
        if ("sign_algo" in keys) {
            val algo = reqStr("sign_algo", "签名算法").lowercase()
            if (algo !in SIGN_ALGOS) invalid("sign_algo", "签名算法只能是 ${SIGN_ALGOS.joinToString("/")}")
            p.signAlgo = algo
        }
        if (any("reg_limit_per_ip", "reg_limit_enabled")) {
            p.regLimitPerIp = nonNegative("reg_limit_per_ip", 10000) ?: 0
            p.regLimitEnabled = flag("reg_limit_enabled") ?: "0"
        }
        if (any("blacklist_enabled", "blacklist_items")) {
            p.blacklistEnabled = flag("blacklist_enabled") ?: "0"
            if ("blacklist_items" in keys) p.blacklistItems = str("blacklist_items")
        }
        if (any("bind_enabled", "bind_times")) {
            p.bindEnabled = flag("bind_enabled") ?: "0"
            p.bindTimes = nonNegative("bind_times", 1000) ?: 0
        }
        p.updatedAt = now()
        if ("name" in keys) ok(productJson(s, p), "保存成功") else done("保存成功")
    }

    delete(V2 + "dev/products/{id}") {
        val p = myProduct()
        if (s.licenses.any { it.productId == p.id }) invalid("id", "产品下还有卡密，请先删除卡密")
        s.products.remove(p)
        s.cards.removeIf { it.productId == p.id }
        s.memberships.removeIf { it.productId == p.id }
        s.promoTokens.removeIf { it.productId == p.id }
        s.endUsers.removeIf { it.productId == p.id }
        done("产品已删除")
    }

    put(V2 + "dev/products/{id}/reset-secret") {
        val p = myProduct()
        p.appSecret = hex(32)
        p.updatedAt = now()
        ok(obj("app_secret" to p.appSecret), "密钥已重置")
    }

    put(V2 + "dev/products/{id}/channel-code") {
        val p = myProduct()
        p.channelCode = randomString(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789")
        p.updatedAt = now()
        ok(obj("channel_code" to p.channelCode), "渠道码已更新")
    }

    get(V2 + "dev/products/{id}/card-config") {
        val c = myProduct().cardConfig
        ok(obj("card_length" to c.cardLength, "prefix" to c.prefix, "suffix" to c.suffix, "use_upper" to c.useUpper,
            "use_lower" to c.useLower, "use_digits" to c.useDigits, "expire_days" to c.expireDays, "default_points" to c.defaultPoints))
    }

    put(V2 + "dev/products/{id}/card-config") {
        val c = myProduct().cardConfig
        val length = int("card_length") ?: 0
        if (length !in 4..64) invalid("card_length", "卡密长度需在 4-64 之间")
        val upper = bool("use_upper") ?: false
        val lower = bool("use_lower") ?: false
        val digits = bool("use_digits") ?: false
        if (!upper && !lower && !digits) invalid("use_digits", "大写、小写、数字至少选择一种")
        val prefix = str("prefix")?.also { if (it.length > 16) invalid("prefix", "前缀最多 16 个字符") }
        val suffix = str("suffix")?.also { if (it.length > 16) invalid("suffix", "后缀最多 16 个字符") }
        c.cardLength = length; c.prefix = prefix; c.suffix = suffix
        c.useUpper = upper; c.useLower = lower; c.useDigits = digits
        c.expireDays = nonNegative("expire_days", 3650) ?: 0
        c.defaultPoints = nonNegative("default_points") ?: 0
        done("卡密规则已保存")
    }

    get(V2 + "dev/products/{id}/bulletin") { ok(obj("content" to myProduct().bulletin)) }

    put(V2 + "dev/products/{id}/bulletin") {
        val p = myProduct()
        val content = str("content")
        if ((content?.length ?: 0) > 2000) invalid("content", "公告最多 2000 个字")
        p.bulletin = content
        p.updatedAt = now()
        done("公告已保存")
    }

    get(V2 + "dev/products/{id}/market-settings") {
        val p = myProduct()
        ok(obj("has_cards" to s.cards.any { it.productId == p.id && it.status == 1 }, "market_enabled" to p.marketEnabled,
            "market_cover" to p.marketCover, "download_url" to p.downloadUrl, "market_intro" to p.marketIntro,
            "market_category" to p.marketCategory))
    }

    put(V2 + "dev/products/{id}/market-settings") {
        val p = myProduct()
        val market = int("market_enabled") ?: 0
        if (market !in 0..1) invalid("market_enabled", "market_enabled 只能是 0 或 1")
        if (market == 1 && s.cards.none { it.productId == p.id && it.status == 1 }) invalid("market_enabled", "请先创建卡类型再上架市场")
        val intro = str("market_intro")?.also { if (it.length > 500) invalid("market_intro", "简介最多 500 个字") }
        val category = str("market_category")?.also { c ->
            if (s.categories.none { it.parentId == null && it.name == c }) invalid("market_category", "市场分类只能是 ${s.categories.filter { it.parentId == null }.joinToString("/") { it.name }}")
        }
        if (market == 1 && category == null) invalid("market_category", "请选择市场分类")
        p.marketEnabled = market
        if (has("download_url")) p.downloadUrl = url("download_url")
        if (has("market_cover")) p.marketCover = url("market_cover")
        p.marketIntro = intro
        p.marketCategory = category
        p.updatedAt = now()
        done("市场设置已保存")
    }

    // ── card types ──
    get(V2 + "dev/license-cards") {
        val ids = myProductIds()
        val productId = qLong("product_id")
        val status = qInt("status")
        val list = s.cards.filter { it.productId in ids && (productId == null || it.productId == productId) && (status == null || it.status == status) }
            .newestFirst({ it.createdAt }, { it.id })
        ok(page(list, 20, fromTo = false) { licenseCardJson(s, it) })
    }

    fun Call.cardFields(c: CardType) {
        str("name")?.let { if (it.length > 30) invalid("name", "名称最多 30 个字"); c.name = it }
        str("duration_type")?.let { if (it !in DURATION_DAYS) invalid("duration_type", "时长类型只能是 ${DURATION_DAYS.keys.joinToString("/")}"); c.durationType = it }
        val days = int("duration_days")
        if (days != null && (days < 0 || days > 36500)) invalid("duration_days", "天数需在 0-36500 之间")
        c.durationDays = days ?: if (has("duration_type")) DURATION_DAYS.getValue(c.durationType) else c.durationDays
        if (c.durationType != "permanent" && c.durationDays == 0) invalid("duration_days", "非永久卡的天数需大于 0")
        if (has("use_limit")) c.useLimit = nonNegative("use_limit")
        if (has("max_devices")) c.maxDevices = nonNegative("max_devices", 1000)
        if (has("price")) {
            val price = amount("price", "价格")
            if (price < money("0.01") || price > money("999999")) invalid("price", "价格需在 0.01-999999 元之间")
            c.price = price
        }
        c.updatedAt = now()
    }

    post(V2 + "dev/license-cards") {
        val u = dev()
        val p = myProduct(reqLong("product_id", "产品"))
        reqStr("name", "名称")
        val type = reqStr("duration_type", "时长类型")
        reqStr("price", "价格")
        if (type !in DURATION_DAYS) invalid("duration_type", "时长类型只能是 ${DURATION_DAYS.keys.joinToString("/")}")
        val c = CardType(s.nextId("card"), p.id, u.id, "", type, DURATION_DAYS.getValue(type), ZERO)
        cardFields(c)
        s.cards += c
        ok(licenseCardJson(s, c), "卡类型已创建")
    }

    put(V2 + "dev/license-cards/{id}") {
        val c = myCard()
        cardFields(c)
        ok(licenseCardJson(s, c), "卡类型已保存")
    }

    put(V2 + "dev/license-cards/{id}/status") {
        val c = myCard()
        val status = reqInt("status", "状态")
        if (status !in 0..1) invalid("status", "状态只能是 0（停售）或 1（在售）")
        c.status = status
        c.updatedAt = now()
        ok(licenseCardJson(s, c), if (status == 1) "已上架" else "已下架")
    }

    delete(V2 + "dev/license-cards/{id}") {
        val c = myCard()
        if (s.licenses.any { it.cardTypeId == c.id }) invalid("id", "该卡类型下已有卡密，无法删除，可改为停售")
        s.cards.remove(c)
        s.customPrices.keys.removeIf { it.second == c.id }
        done("卡类型已删除")
    }

    // ── end users ──
    get(V2 + "dev/users-list") {
        val ids = myProductIds()
        ok(page(s.endUsers.filter { it.productId in ids }.newestFirst({ it.createdAt }, { it.id }), 12) { endUserJson(s, it) })
    }

    put(V2 + "dev/users/{id}/kick") {
        val e = myEndUser()
        e.token = null
        e.heartbeatAt = null
        e.updatedAt = now()
        s.activations.filter { it.endUserId == e.id && it.status == "active" }.forEach { it.status = "offline"; it.token = null }
        done("已强制下线")
    }

    delete(V2 + "dev/users/{id}") {
        val e = myEndUser()
        s.endUsers.remove(e)
        done("用户已删除")
    }

    post(V2 + "dev/users/{id}/msg") {
        val e = myEndUser()
        val content = reqStr("content", "消息内容")
        if (content.length > 500) invalid("content", "消息最多 500 个字")
        e.messages += content
        done("消息已发送")
    }

    // ── agents ──
    get(V2 + "dev/agents") {
        val ids = myProductIds()
        val productId = qLong("product_id")
        val kw = q("keyword")
        val list = s.memberships.filter { m ->
            m.productId in ids && (productId == null || m.productId == productId) &&
                (kw == null || s.agentById(m.agentId)?.let { s.userOf(it) }?.let { u -> listOfNotNull(u.username, u.email, u.penName).any { it.contains(kw, true) } } == true)
        }.newestFirst({ it.appliedAt }, { it.agentId * 1000 + it.productId })
        ok(page(list, 20) { devAgentJson(s, it) })
    }

    post(V2 + "dev/agents") {
        val u = dev()
        val username = reqStr("username", "用户名")
        if (!USERNAME.matches(username)) invalid("username", "用户名需为 3-32 位字母、数字或下划线")
        if (s.userByName(username) != null) invalid("username", "用户名已被占用")
        val password = secret("password", "密码")
        if (password.length < 6) invalid("password", "密码至少 6 位")
        val email = checkEmail()
        val rate = rateField("commission_rate", "佣金比例") ?: invalid("commission_rate", "请填写佣金比例")
        val products = s.products.filter { it.userId == u.id }
        if (products.isEmpty()) invalid("username", "请先创建产品")
        val a = s.newAgent(s.newUser(username, password, "agent", email), null, 1, rate, BigDecimal.ONE, 1)
        products.forEach { s.join(a, it, 1) }
        ok(devAgentJson(s, s.memberships.first { it.agentId == a.id }), "代理已创建")
    }

    put(V2 + "dev/agents/{id}/approve") {
        val a = myAgent()
        val ids = myProductIds()
        val pending = s.memberships.filter { it.agentId == a.id && it.productId in ids && it.status != 1 }
        if (pending.isEmpty()) invalid("id", "该代理无待审核的申请")
        pending.forEach { s.join(a, s.product(it.productId)!!, 1) }
        if (a.status == 0) a.status = 1
        a.updatedAt = now()
        done("已通过")
    }

    put(V2 + "dev/agents/{id}/reject") {
        val a = myAgent()
        val ids = myProductIds()
        val pending = s.memberships.filter { it.agentId == a.id && it.productId in ids && it.status == 0 }
        if (pending.isEmpty()) invalid("id", "该代理无待审核的申请")
        pending.forEach { it.status = 2 }
        if (a.status == 0 && s.memberships.none { it.agentId == a.id && it.status == 1 }) a.status = 2
        a.updatedAt = now()
        done("已拒绝")
    }

    delete(V2 + "dev/agents/{id}") {
        val a = myAgent()
        val ids = myProductIds()
        if (s.subAgents(a).isNotEmpty()) invalid("id", "该代理还有下级代理，无法删除")
        s.memberships.removeIf { it.agentId == a.id && it.productId in ids }
        s.promoTokens.removeIf { it.agentId == a.id && it.productId in ids }
        if (s.memberships.none { it.agentId == a.id }) {
            s.agents.remove(a)
            s.revokeTokensOf(a.userId)
            s.users.removeIf { it.id == a.userId }
        }
        done("代理已删除")
    }

    put(V2 + "dev/agents/{id}/status") {
        val a = myAgent()
        val status = reqInt("status", "状态")
        if (status !in 0..2) invalid("status", "状态只能是 0、1 或 2")
        a.status = status
        a.updatedAt = now()
        if (status == 2) s.revokeTokensOf(a.userId)
        done("状态已更新")
    }

    put(V2 + "dev/agents/{id}/commission") {
        val a = myAgent()
        a.commissionRate = rateField("commission_rate", "佣金比例") ?: invalid("commission_rate", "请填写佣金比例")
        a.updatedAt = now()
        done("佣金比例已更新")
    }

    put(V2 + "dev/agents/{id}/discount") {
        val a = myAgent()
        val percent = reqInt("discount_rate", "折扣")
        if (percent !in 1..100) invalid("discount_rate", "折扣需在 1-100 之间（100 为不打折）")
        a.discountRate = BigDecimal(percent).movePointLeft(2)
        a.updatedAt = now()
        done("折扣已更新")
    }

    fun Call.agentProduct(): Pair<Agent, Membership> {
        val a = myAgent()
        val p = myProduct(pathId("productId"))
        val m = s.membership(a.id, p.id)?.takeIf { it.status == 1 } ?: notFound("该代理未代理此产品")
        return a to m
    }

    put(V2 + "dev/agents/{id}/product/{productId}/balance") {
        val (a, m) = agentProduct()
        val amount = amount("amount", "余额")
        if (amount < BigDecimal.ZERO || amount > money("9999999")) invalid("amount", "余额需在 0-9999999 元之间")
        val reason = reqStr("reason", "原因")
        s.moveProductBalance(a, m, "adjust", amount - m.balance, "余额调整：$reason")
        done("余额已设置")
    }

    put(V2 + "dev/agents/{id}/product/{productId}/recharge") {
        val (a, m) = agentProduct()
        val amount = amount("amount", "充值金额")
        if (amount < money("0.01") || amount > money("9999999")) invalid("amount", "充值金额需在 0.01-9999999 元之间")
        val reason = reqStr("reason", "原因")
        s.moveProductBalance(a, m, "recharge", amount, "开发者充值：$reason")
        done("充值成功")
    }

    // ── licences ──
    get(V2 + "dev/licenses") {
        val ids = myProductIds()
        s.expireLicenses()
        val productId = qLong("product_id")
        val status = qInt("status")
        val kw = q("keyword")
        val list = s.licenses.filter {
            it.productId in ids && (productId == null || it.productId == productId) && (status == null || it.status == status) &&
                (kw == null || it.key.contains(kw, true) || it.remark?.contains(kw, true) == true || it.email?.contains(kw, true) == true)
        }.newestFirst({ it.createdAt }, { it.id })
        ok(page(list, 12) { devLicenseJson(s, it) })
    }

    post(V2 + "dev/licenses/generate") {
        val u = dev()
        val p = myProduct(reqLong("product_id", "产品"))
        val c = s.card(reqLong("card_id", "卡类型"))?.takeIf { it.productId == p.id } ?: notFound("卡类型不存在")
        val count = reqInt("count", "数量")
        if (count !in 1..500) invalid("count", "数量需为 1-500 的整数")
        val plan = s.currentPlan(u)
        if (s.licenses.count { it.productId == p.id } + count > plan.maxLicensesPerProduct) {
            invalid("count", "当前套餐（${plan.name}）每个产品最多 ${plan.maxLicensesPerProduct} 个卡密")
        }
        val email = checkEmail()
        val payMethod = str("pay_method")
        val made = List(count) { s.newLicense(p, c, null, c.price, str("remark")).apply { this.email = email; this.payMethod = payMethod } }
        ok(obj("count" to made.size, "licenses" to made.map { devLicenseJson(s, it) }), "卡密已生成")
    }

    post(V2 + "dev/licenses/batch-delete") {
        val u = dev()
        val ids = (body["ids"] as? kotlinx.serialization.json.JsonArray ?: invalid("ids", "请选择要删除的卡密"))
            .map { (it as? kotlinx.serialization.json.JsonPrimitive)?.content?.toLongOrNull() ?: invalid("ids", "ids 必须是整数数组") }.toSet()
        if (ids.isEmpty()) invalid("ids", "请选择要删除的卡密")
        val gone = s.licenses.filter { it.id in ids && it.userId == u.id && it.status != 1 }
        s.licenses.removeAll(gone.toSet())
        ok(obj("count" to gone.size), "已删除 ${gone.size} 个卡密")
    }

    delete(V2 + "dev/licenses/{id}") {
        val l = myLicense()
        if (l.status == 1) invalid("id", "已激活的卡密不能删除")
        s.licenses.remove(l)
        done("卡密已删除")
    }

    put(V2 + "dev/licenses/{id}/status") {
        val l = myLicense()
        val status = reqInt("status", "状态")
        if (status !in 0..4) invalid("status", "状态只能是 0-4（退款请用退款接口）")
        if (l.status == 6) invalid("status", "已退款的卡密不能修改状态")
        l.status = status
        if (has("remark")) l.remark = str("remark")
        l.updatedAt = now()
        ok(devLicenseJson(s, l), "状态已更新")
    }

    put(V2 + "dev/licenses/{id}/refund") {
        val u = dev()
        val l = myLicense()
        if (l.status == 6) invalid("id", "该卡密已退款")
        val buyer = l.agentId?.let { s.agentById(it) }
        when {
            buyer != null -> {
                s.moveWallet(buyer, "refund", l.costPrice, "卡密退款 ${l.key}")
                s.commissions.removeIf { it.licenseId == l.id && it.status == "pending" }
            }
            l.payMethod != null -> s.moveDevBalance(u, "refund", l.price.negate(), "订单退款 ${l.key}")
        }
        l.status = 6
        l.updatedAt = now()
        ok(devLicenseJson(s, l), "已退款")
    }

    // ── finance ──
    get(V2 + "dev/finance") {
        val u = dev()
        val type = q("type")?.also { if (it !in DEV_LEDGER_TYPES) invalid("type", "未知的流水类型") }
        ok(page(s.ledger.filter { it.userId == u.id && (type == null || it.type == type) }.newestFirst({ it.createdAt }, { it.id }), 15) { ledgerJson(it) })
    }

    get(V2 + "dev/finance/withdrawals") {
        val u = dev()
        ok(page(s.withdrawals.filter { it.userId == u.id }.newestFirst({ it.createdAt }, { it.id }), 20) { withdrawalJson(it) })
    }

    get(V2 + "dev/finance/orders") {
        val ids = myProductIds()
        val status = q("status")?.also { if (it != "pending" && it != "paid") invalid("status", "状态只能是 pending 或 paid") }
        val list = s.orders.filter { it.kind == "license" && it.productId in ids && (status == null || it.status == status) }
            .newestFirst({ it.createdAt }, { it.outTradeNo.hashCode().toLong() })
        ok(page(list, 20) { orderJson(s, it) })
    }

    post(V2 + "dev/finance/recharge") {
        val u = dev()
        val amount = amount("amount", "充值金额")
        if (amount < money("0.01") || amount > money("50000")) invalid("amount", "充值金额需在 0.01-50000 元之间")
        val o = Order(s.newOrderNo("D"), "dev_recharge", u.id, amount).apply { payMethod = "alipay" }
        s.orders += o
        ok(obj("out_trade_no" to o.outTradeNo, "amount" to o.amount.yuan, "qr_url" to s.payUrl(o.outTradeNo)), "订单已创建")
    }

    post(V2 + "dev/finance/withdraw") {
        val u = dev()
        val amount = amount("amount", "提现金额")
        val alipay = reqStr("alipay_account", "支付宝账号")
        val realName = reqStr("real_name", "收款人姓名")
        if (amount < money("10")) invalid("amount", "提现金额不得小于 10 元")
        if (amount > u.balance) invalid("amount", "可提现余额不足（余 ${u.balance.yuan} 元）")
        val w = Withdrawal(s.nextId("withdrawal"), u.id, null, "developer", realName, alipay, null, amount)
        s.withdrawals += w
        s.moveDevBalance(u, "withdrawal", amount.negate(), "提现申请 #${w.id}")
        ok(obj("amount" to amount.yuan), "提现申请已提交")
    }

    // ── plans ──
    get(V2 + "dev/plans") {
        val u = dev()
        val current = s.currentPlan(u)
        ok(obj(
            "plans" to s.plans.sortedBy { it.sortOrder }.map { p ->
                obj("id" to p.id, "name" to p.name, "price_monthly" to p.priceMonthly.yuan, "price_yearly" to p.priceYearly.yuan,
                    "max_products" to p.maxProducts, "max_licenses_per_product" to p.maxLicensesPerProduct,
                    "max_api_calls_daily" to p.maxApiCallsDaily, "features" to p.features, "status" to 1, "sort_order" to p.sortOrder,
                    "is_current" to (p.id == current.id))
            },
            "current_plan" to u.planId?.takeIf { it == current.id }?.let {
                obj("plan_name" to current.name, "type" to u.planType, "expired_at" to ts(u.planExpiresAt))
            },
        ))
    }

    post(V2 + "dev/plans/{id}/subscribe") {
        val u = dev()
        val p = s.plans.find { it.id == pathId() } ?: notFound("套餐不存在")
        val type = reqStr("type", "订阅类型")
        if (type != "monthly" && type != "yearly") invalid("type", "订阅类型只能是 monthly 或 yearly")
        val amount = if (type == "yearly") p.priceYearly else p.priceMonthly
        val o = Order(s.newOrderNo("P"), "plan", u.id, amount).apply { planId = p.id; planType = type; payMethod = "alipay" }
        s.orders += o
        if (amount.signum() == 0) s.pay(o)
        ok(obj("out_trade_no" to o.outTradeNo, "amount" to amount.yuan, "qr_url" to if (o.status == "paid") null else s.payUrl(o.outTradeNo),
            "plan_name" to p.name, "paid" to (o.status == "paid")), if (o.status == "paid") "已切换套餐" else "订单已创建")
    }

    get(V2 + "dev/plans/check-payment") {
        val u = dev()
        val no = q("out_trade_no") ?: invalid("out_trade_no", "请提供订单号")
        val o = s.orders.find { it.outTradeNo == no && it.userId == u.id && it.kind == "plan" } ?: notFound("订单不存在")
        ok(obj("status" to o.status))
    }

    // ── catalogue queries (DeveloperRepository listCategories … listExpiringSkus) ──
    get(V2 + "dev/categories") {
        dev()
        fun node(c: Category): JsonObject = obj("id" to c.id, "name" to c.name, "children" to s.categories.filter { it.parentId == c.id }.map { node(it) })
        ok(obj("id" to 0, "name" to "全部分类", "children" to s.categories.filter { it.parentId == null }.map { node(it) }))
    }

    get(V2 + "dev/manufacturers") {
        dev()
        val kw = q("keyword")
        ok(page(s.manufacturers.filter { kw == null || it.name.contains(kw, true) }, 20) { obj("id" to it.id, "name" to it.name) })
    }

    get(V2 + "dev/manufacturers/default") {
        val m = s.manufacturers.find { it.id == dev().defaultManufacturerId }
        ok(m?.let { obj("id" to it.id, "name" to it.name) }, if (m == null) "未设置默认制造商" else "success")
    }

    get(V2 + "dev/products/{id}/versions") {
        val p = myProduct()
        ok(page(p.versions.newestFirst({ it.createdAt }, { it.id }), 20) {
            obj("id" to it.id, "version" to it.version, "version_name" to it.versionName, "version_status" to it.versionStatus, "created_at" to ts(it.createdAt))
        })
    }

    // licences of the developer's products that are in use and run out within `days`
    get(V2 + "dev/skus/expiring") {
        val ids = myProductIds()
        val days = qInt("days") ?: invalid("days", "请提供天数")
        if (days !in 1..365) invalid("days", "days 需在 1-365 之间")
        s.expireLicenses()
        val until = now().plus(Duration.ofDays(days.toLong()))
        ok(s.licenses.filter { it.productId in ids && it.status == 1 && it.expiredAt?.isAfter(until) == false }
            .sortedBy { it.expiredAt }
            .map { l ->
                val name = listOfNotNull(s.product(l.productId)?.name, l.cardTypeId?.let { s.card(it) }?.name).joinToString(" · ")
                obj("id" to l.id, "name" to "$name（${l.key}）", "expired_at" to ts(l.expiredAt))
            })
    }

    get(V2 + "dev/commissions") {
        val ids = myProductIds()
        val status = q("status")?.also { if (it != "pending" && it != "settled") invalid("status", "状态只能是 pending 或 settled") }
        val start = qDate("start_date")
        val end = qDate("end_date")
        if (start != null && end != null && start > end) invalid("start_date", "开始日期不能晚于结束日期")
        val agentIds = s.memberships.filter { it.productId in ids }.map { it.agentId }.toSet()
        val list = s.commissions.filter { c ->
            val mine = c.licenseId?.let { lid -> s.licenses.find { it.id == lid }?.productId?.let { it in ids } } ?: (c.agentId in agentIds)
            mine && (status == null || c.status == status) &&
                (start == null || dayOf(c.createdAt) >= start) && (end == null || dayOf(c.createdAt) <= end)
        }.newestFirst({ it.createdAt }, { it.id })
        ok(page(list, 20) { commissionJson(s, it) })
    }
}
