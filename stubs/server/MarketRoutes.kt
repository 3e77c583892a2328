/*
 * Stand-in for the app's server (the real one cannot be reached here), for tests and local runs.
 *
 * This file: the software market and the app update check (MarketApi, AppUpdateApi), at the site
 * root under api/ and open without a token. The market lists the developers' products that are
 * approved and switched on for it (dev/products/{id}/market-settings).
 */
package stubserver

private val MARKET_SORTS = setOf("latest", "new", "popular", "hot", "likes", "price_asc", "price_desc")

fun Store.marketListed(): List<Product> = products.filter { it.status == "approved" && it.marketEnabled == 1 }

fun marketItemJson(s: Store, p: Product): Any {
    val c = p.cardConfig
    return obj(
        "id" to p.id, "user_id" to p.userId, "name" to p.name, "slug" to p.slug, "app_id" to p.appId,
        "description" to p.description, "version" to p.version, "version_name" to p.versionName, "version_status" to p.versionStatus,
        "version_data" to p.versionData, "download_url" to p.downloadUrl, "max_devices" to p.maxDevices,
        "reg_limit_per_ip" to p.regLimitPerIp, "reg_limit_enabled" to p.regLimitEnabled, "bind_enabled" to p.bindEnabled,
        "bind_times" to p.bindTimes, "sign_algo" to p.signAlgo, "license_prefix" to p.licensePrefix,
        "license_segments" to p.licenseSegments,
        "card_config" to obj("card_length" to c.cardLength, "prefix" to c.prefix, "suffix" to c.suffix, "use_upper" to c.useUpper,
            "use_lower" to c.useLower, "use_digits" to c.useDigits, "expire_days" to c.expireDays, "default_points" to c.defaultPoints),
        "referral_enabled" to p.referralEnabled, "referral_days" to p.referralDays, "transfer_enabled" to p.transferEnabled,
        "transfer_to" to p.transferTo, "billing_mode" to p.billingMode, "default_points" to p.defaultPoints, "daily_points" to p.dailyPoints,
        "agent_recharge_enabled" to p.agentRechargeEnabled, "agent_recharge_amounts" to p.agentRechargeAmounts,
        "blacklist_enabled" to p.blacklistEnabled, "status" to p.status, "market_enabled" to p.marketEnabled,
        "market_cover" to p.marketCover, "market_intro" to p.marketIntro, "market_category" to p.marketCategory,
        "market_status" to p.marketStatus, "likes" to p.likes, "reject_reason" to p.rejectReason, "reviewed_at" to ts(p.reviewedAt),
        "created_at" to ts(p.createdAt), "updated_at" to ts(p.updatedAt), "bulletin" to p.bulletin, "channel_code" to p.channelCode,
        "lowest_price" to s.lowestPrice(p)?.yuan, "agent_count" to s.memberships.count { it.productId == p.id && it.status == 1 },
        "dev_name" to s.userById(p.userId)?.let { it.penName ?: it.username },
    )
}

fun Store.lowestPrice(p: Product) = cards.filter { it.productId == p.id && it.status == 1 }.minOfOrNull { it.price }

/** Compares dotted version strings numerically ("1.10.0" > "1.9.2"). */
fun compareVersions(a: String, b: String): Int {
    val x = a.split('.', '-').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.', '-').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (d != 0) return d
    }
    return 0
}

fun Router.marketRoutes(s: Store) {
    get("api/market/categories", auth = false) {
        obj("code" to 0, "data" to s.marketListed().mapNotNull { it.marketCategory }.distinct().sorted())
    }

    get("api/market", auth = false) {
        val sort = q("sort") ?: "latest"
        if (sort !in MARKET_SORTS) invalid("sort", "sort 只能是 ${MARKET_SORTS.joinToString("/")}")
        val category = q("category")
        val listed = s.marketListed().filter { category == null || it.marketCategory == category }
        val sorted = when (sort) {
            "popular", "hot", "likes" -> listed.sortedWith(compareByDescending<Product> { it.likes }.thenByDescending { it.id })
            "price_asc" -> listed.sortedWith(compareBy<Product, java.math.BigDecimal?>(nullsLast()) { s.lowestPrice(it) }.thenBy { it.id })
            "price_desc" -> listed.sortedWith(compareByDescending<Product, java.math.BigDecimal?>(nullsFirst()) { s.lowestPrice(it) }.thenBy { it.id })
            else -> listed.newestFirst({ it.createdAt }, { it.id })
        }
        ok(page(sorted, 12) { marketItemJson(s, it) })
    }

    post("api/market/product/{id}/like", auth = false) {
        val p = s.marketListed().find { it.id == pathId() } ?: notFound("产品不存在")
        // one like per visitor: the signed-in user when a valid token comes along, else the address
        val who = token?.let { s.tokens[it] }?.let { "user:$it" } ?: "ip:$remote"
        val liked = if (p.likedBy.remove(who)) false else p.likedBy.add(who)
        p.likes += if (liked) 1 else -1
        ok(obj("likes" to p.likes, "liked" to liked), if (liked) "点赞成功" else "已取消点赞")
    }

    get("api/app/check-update", auth = false) {
        val version = q("version") ?: invalid("version", "请提供当前版本号")
        val platform = q("platform") ?: "android"
        val pkg = q("package") ?: "com.a7p.developer"
        if (platform != "android") notFound("该平台暂无版本")
        val r = s.releases.filter { it.packageName == pkg }.maxWithOrNull { a, b -> compareVersions(a.version, b.version) }
            ?: notFound("未找到该应用")
        val newer = compareVersions(r.version, version) > 0
        ok(obj("version" to r.version, "versionCode" to r.versionCode, "force" to (newer && r.force), "title" to r.title,
            "updateMessage" to r.message, "downloadUrl" to "https://download.example/${r.packageName}-${r.version}.apk",
            "fileSize" to r.fileSize, "publishTime" to ts(r.publishedAt)), if (newer) "发现新版本" else "已是最新版本")
    }
}
