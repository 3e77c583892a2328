/*
 * Drives DeveloperRepositoryImpl against the shared TestServer as dev1, checking each group of
 * developer calls through ok() for the expected data and through err() for the expected refusal
 * code. The companion's lazies form a chain: repo logs in once on first use, product is created
 * through repo, and card is created on product. A test that never reads product or card therefore
 * creates neither, and every test that does read them shares the same ones. Names carry a
 * clock-based suffix so reruns against the same server do not collide. dashboard_and_account
 * changes dev1's password and sets it back to dev123 at its end, and every later login("dev123")
 * relies on that.
 */
package com.a7p.network

import com.a7p.agent.TestServer
import com.a7p.network.dto.AgentCreateRequest
import com.a7p.network.dto.AuthLoginRequest
import com.a7p.network.dto.BulletinRequest
import com.a7p.network.dto.CardConfigRequest
import com.a7p.network.dto.LicenseCardCreateRequest
import com.a7p.network.dto.LicenseCardUpdateRequest
import com.a7p.network.dto.LicenseGenerateRequest
import com.a7p.network.dto.MarketSettingsRequest
import com.a7p.network.dto.PasswordUpdateRequest
import com.a7p.network.dto.ProductAddressRequest
import com.a7p.network.dto.ProductBindRequest
import com.a7p.network.dto.ProductBlacklistRequest
import com.a7p.network.dto.ProductCreateRequest
import com.a7p.network.dto.ProductMultiRequest
import com.a7p.network.dto.ProductReferralRequest
import com.a7p.network.dto.ProductRegLimitRequest
import com.a7p.network.dto.ProductResubmitRequest
import com.a7p.network.dto.ProductSignAlgoRequest
import com.a7p.network.dto.ProductUpdateRequest
import com.a7p.network.dto.ProductVersionRequest
import com.a7p.network.dto.ProfileUpdateRequest
import com.a7p.network.repository.DeveloperRepositoryImpl
import com.a7p.network.service.AuthApi
import com.a7p.network.service.DeveloperApi
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * DeveloperRepositoryImpl signed in as dev1 against the shared stand-in. Each job works on a
 * product of its own where it writes, so the seeded data the app's tests read stays as it is.
 */
class DeveloperRepositoryTest {
    companion object {
        /**
         * Built without a token, because login is called before any token exists.
         */
        private val auth by lazy { retrofit(TestServer.server.apiBaseUrl).create(AuthApi::class.java) }
        /** dev1's token, or null when the stand-in refuses the password (its 422). */
        private fun login(password: String) = runBlocking { runCatching { auth.login(AuthLoginRequest("dev1", password)).data?.token }.getOrNull() }
        /**
         * Logs in once, when repo is first used. The token then stays fixed for every later call
         * from any test, even after dashboard_and_account changes the password. If login returns
         * null, retrofit() adds no Authorization header and nothing fails at this line; the
         * repository simply calls without a token.
         */
        private val repo by lazy { DeveloperRepositoryImpl(retrofit(TestServer.server.apiBaseUrl, login("dev123")).create(DeveloperApi::class.java)) }
        /**
         * Created through repo on first access by license_cards, marketing or
         * licenses_and_end_users, then shared by all of them. ok() throws AssertionError if
         * creation fails, so each of those tests fails where it first reads product. The modulo
         * keeps the suffix short.
         */
        private val product by lazy { runBlocking { repo.createProduct(ProductCreateRequest(name = "库测试产品${System.nanoTime() % 100000}")).ok() } }
        /**
         * A month card priced 12.50 on the shared product. Only licenses_and_end_users generates
         * licences from it, and evaluating it also forces product into being.
         */
        private val card by lazy { runBlocking { repo.createLicenseCard(LicenseCardCreateRequest("月卡", product.id, "month", price = "12.50")).ok() } }
        /**
         * One suffix per run, shared by all tests in the class. Names stay unique within a run
         * only because each test builds a different prefix around it.
         */
        private val suffix = System.nanoTime() % 1_000_000

        /** Opens a payment link of the stand-in, which stands for paying the order. */
        private fun pay(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { assertEquals(200, it.code) }
    }

    @Test
    fun products_and_their_settings() = runBlocking {
        // A slug with a space and capitals is expected to be refused with 422 before any product
        // is made; err() throws if the call succeeds.
        assertEquals(422, repo.createProduct(ProductCreateRequest(name = "坏标识", slug = "Bad Slug")).err().code)
        // This test changes this product and deletes it at the end. It is created with a download
        // URL that the address update below replaces.
        val p = repo.createProduct(ProductCreateRequest(name = "L1产品$suffix", downloadUrl = "https://d.example/l1.apk")).ok()
        // Looks only at the first 50 products, so the new one must appear on page 1 of that
        // listing.
        assertTrue(repo.getProducts(1, 50).ok().data.any { it.id == p.id })
        repo.updateProduct(p.id, ProductUpdateRequest(name = "L1产品改$suffix")).ok()
        // Positional arguments. Of these, only version 2.0.0 and status beta are checked below;
        // the expected versionName is the 2.0.1 passed to updateAddress next.
        repo.updateVersion(p.id, ProductVersionRequest("2.0.0", "2.0.0", "beta", "新版")).ok()
        repo.updateAddress(p.id, ProductAddressRequest("https://d.example/l1-2.apk", "2.0.1")).ok()
        // Each of these updates is checked by the single read further down. The expected values
        // are: blacklist enabled "1"; registration limit 3 per IP with enabled "1"; bind enabled
        // "1" with 2 times; 4 max devices; sha256; referral enabled "1" for 7 days.
        repo.updateBlacklist(p.id, ProductBlacklistRequest("1", "10.0.0.1")).ok()
        repo.updateRegLimit(p.id, ProductRegLimitRequest(3, "1")).ok()
        repo.updateBind(p.id, ProductBindRequest("1", 2)).ok()
        repo.updateMulti(p.id, ProductMultiRequest(4)).ok()
        repo.updateSignAlgo(p.id, ProductSignAlgoRequest("sha256")).ok()
        repo.updateReferral(p.id, ProductReferralRequest("1", 7)).ok()
        // An unknown algorithm is refused with 422. The read below still expects sha256, so a
        // refused update must leave the earlier value in place.
        assertEquals(422, repo.updateSignAlgo(p.id, ProductSignAlgoRequest("rot13")).err().code)
        val got = repo.getProduct(p.id).ok()
        // Compares fourteen fields as one list so a failure prints all of them; the order of
        // expected values must match the order of fields in the with block.
        assertEquals(
            listOf("L1产品改$suffix", "2.0.0", "beta", "2.0.1", "https://d.example/l1-2.apk", "1", "1", 3, "1", 2, 4, "sha256", "1", 7),
            with(got) { listOf(name, version, versionStatus, versionName, downloadUrl, blacklistEnabled, regLimitEnabled, regLimitPerIp, bindEnabled, bindTimes, maxDevices, signAlgo, referralEnabled, referralDays) },
        )
        // useLower is not passed here and is expected to read back false, along with length 10 and
        // the prefix.
        repo.updateCardConfig(p.id, CardConfigRequest(cardLength = 10, prefix = "L1-", useUpper = true, useDigits = true)).ok()
        assertEquals(listOf(10, "L1-", false), repo.getCardConfig(p.id).ok().let { listOf(it.cardLength, it.prefix, it.useLower) })
        // got was read before the reset, so it holds the old appSecret, and the reset must return
        // a different one. The same holds for the channel code on the next line.
        assertNotEquals(got.appSecret, repo.resetSecret(p.id).ok().appSecret)
        assertNotEquals(got.channelCode, repo.regenerateChannelCode(p.id).ok().channelCode)
        // Resubmitting with an empty request is expected to put the product back to status
        // pending.
        repo.resubmitProduct(p.id, ProductResubmitRequest()).ok()
        assertEquals("pending", repo.getProduct(p.id).ok().status)
        repo.deleteProduct(p.id).ok()
        // After deletion, the lookup is expected to be an error carrying 404, not a success.
        assertEquals(404, repo.getProduct(p.id).err().code)
    }

    @Test
    fun agents() = runBlocking {
        // Agent user name unique per run; the keyword searches below match on it.
        val name = "lib_agent_$suffix"
        // A three-letter password is expected to be refused with 422, so no agent exists yet when
        // the valid create with the same name follows.
        assertEquals(422, repo.createAgent(AgentCreateRequest(name, "abc", commissionRate = 0.2)).err().code)
        repo.createAgent(AgentCreateRequest(name, "agent999", "$name@example.com", 0.2)).ok()
        // The new agent is found through a keyword search because createAgent's result is not
        // used. Its first row gives the agent id and the product it was attached to, and !!
        // asserts that both are present.
        val first = repo.getAgents(1, 50, keyword = name).ok().data.first()
        val (id, pid) = first.agentId!! to first.productId!!
        // Re-reads the agent's row for that product; single() fails if the filters match no row or
        // more than one.
        suspend fun mine() = repo.getAgents(1, 50, productId = pid, keyword = name).ok().data.single()
        repo.rechargeAgent(id, pid, 30.0, "首充").ok()
        // Balances come back as two-decimal strings: the recharge of 30.0 reads as 30.00.
        assertEquals("30.00", mine().productBalance)
        // setAgentBalance replaces the balance rather than adding to it: after the 30 recharge,
        // 12.5 must read 12.50, not 42.50.
        repo.setAgentBalance(id, pid, 12.5, "校正").ok()
        repo.updateAgentCommission(id, 0.25).ok()
        // The discount is sent as 90 and expected back as 0.9, while the commission is sent and
        // read as the fraction 0.25.
        repo.updateAgentDiscount(id, 90).ok()
        repo.updateAgentStatus(id, 2).ok()
        assertEquals(listOf("12.50", "0.25", "0.9", 2), mine().let { listOf(it.productBalance, it.commissionRate, it.discountRate, it.agentStatus) })
        repo.deleteAgent(id).ok()
        // After deletion, the keyword search must find no row at all.
        assertTrue(repo.getAgents(1, 50, keyword = name).ok().data.isEmpty())
        // agent3 applied for a product of dev1's and waits for approval
        val applicant = repo.getAgents(1, 50, keyword = "agent3").ok().data.single { it.username == "agent3" }
        // applicant was read before approval, so its pivotStatus still holds the old value 0, and
        // the fresh read must give 1.
        repo.approveAgent(applicant.agentId!!).ok()
        assertEquals(listOf(0, 1), listOf(applicant.pivotStatus, repo.getAgents(1, 50, keyword = "agent3").ok().data.single { it.username == "agent3" }.pivotStatus))
        // Rejecting an applicant who is already approved is expected to be refused with 422.
        assertEquals(422, repo.rejectAgent(applicant.agentId!!).err().code)
    }

    @Test
    fun license_cards() = runBlocking {
        // fortnight is not an accepted duration type and is expected to be refused with 422.
        assertEquals(422, repo.createLicenseCard(LicenseCardCreateRequest("双周卡", product.id, "fortnight", price = "3")).err().code)
        // A week card must get durationDays 7 from its type alone, since no day count is passed.
        val c = repo.createLicenseCard(LicenseCardCreateRequest("周卡", product.id, "week", price = "9.90")).ok()
        assertEquals(7, c.durationDays)
        assertTrue(repo.getLicenseCards(1, 50, productId = product.id).ok().data.any { it.id == c.id })
        // Prices come back with two decimals: 8.8 is returned as 8.80.
        assertEquals("8.80", repo.updateLicenseCard(c.id, LicenseCardUpdateRequest(price = "8.8")).ok().price)
        // Status 0 disables the card. The filtered listing must then hold exactly this card, so no
        // other card on the shared product may have status 0.
        assertEquals(0, repo.updateLicenseCardStatus(c.id, 0).ok().status)
        assertEquals(listOf(c.id), repo.getLicenseCards(1, 50, product.id, status = 0).ok().data.map { it.id })
        repo.deleteLicenseCard(c.id).ok()
        assertTrue(repo.getLicenseCards(1, 50, productId = product.id).ok().data.none { it.id == c.id })
    }

    @Test
    fun marketing() = runBlocking {
        // The bulletin carries the run's suffix, so the read-back cannot pass on a value left from
        // an earlier run.
        repo.updateBulletin(product.id, BulletinRequest("维护通知$suffix")).ok()
        assertEquals("维护通知$suffix", repo.getBulletin(product.id).ok().content)
        // Enabling the market is expected to be refused with 422 for this product. The next update
        // leaves marketEnabled unset and must succeed, and marketEnabled must still read 0.
        assertEquals(422, repo.updateMarketSettings(product.id, MarketSettingsRequest(marketEnabled = 1)).err().code)
        repo.updateMarketSettings(product.id, MarketSettingsRequest(marketIntro = "库测试简介", marketCategory = "工具")).ok()
        assertEquals(listOf(0, "库测试简介", "工具"), repo.getMarketSettings(product.id).ok().let { listOf(it.marketEnabled, it.marketIntro, it.marketCategory) })
        // Only checks that every ad has a non-empty title and an image URL; an empty ad list also
        // passes.
        assertTrue(repo.getAds().ok().all { !it.title.isNullOrEmpty() && it.imageUrl != null })
    }

    @Test
    fun finance() = runBlocking {
        // The amount is sent as a string. The returned order's qrUrl is what pay() opens to
        // complete the payment.
        val order = repo.recharge("50.00").ok()
        pay(order.qrUrl!!)
        // The first recharge record on page 1 must be this payment, so the listing has to be
        // newest first. Its remark must contain the order number.
        val top = repo.getFinanceRecords("recharge", page = 1, perPage = 5).ok().data.first()
        assertEquals("50.00", top.amount)
        assertTrue(top.remark!!.contains(order.outTradeNo!!))
        // 5 is expected to be refused and 20 accepted, so the lower limit lies between them; the
        // accepted withdrawal is echoed as 20.00.
        assertEquals(422, repo.withdraw("5", "dev1@alipay.example", "李四").err().code)
        assertEquals("20.00", repo.withdraw("20", "dev1@alipay.example", "李四").ok().amount)
        // The newest withdrawal must be the one just made, still pending.
        assertEquals(listOf("20.00", "pending"), repo.getFinanceWithdrawals(page = 1, perPage = 5).ok().data.first().let { listOf(it.amount, it.status) })
        // Both checks require a non-empty page, so the server must already hold paid orders and
        // settled commissions; all() alone would pass on an empty list.
        assertTrue(repo.getFinanceOrders("paid", page = 1, perPage = 20).ok().data.let { it.isNotEmpty() && it.all { o -> o.status == "paid" } })
        assertTrue(repo.getCommissions(status = "settled", page = 1).ok().data.let { it.isNotEmpty() && it.all { c -> c.status == "settled" } })
    }

    @Test
    fun licenses_and_end_users() = runBlocking {
        // A count of 0 is expected to be refused with 422; building this request also forces the
        // lazy product and card into being.
        assertEquals(422, repo.generateLicenses(LicenseGenerateRequest(product.id, card.id, 0)).err().code)
        // Three licences from the shared card, each with a remark; made.count and made.licenses
        // both describe this batch.
        val made = repo.generateLicenses(LicenseGenerateRequest(product.id, card.id, 3, remark = "库测试")).ok()
        val ids = made.licenses.map { it.id }
        assertEquals(3, made.count)
        // Filters to this batch's ids, because the shared product may hold other licences.
        assertEquals(ids.toSet(), repo.getLicenses(1, 50, productId = product.id).ok().data.map { it.id }.filter { it in ids }.toSet())
        // This one-argument getLicenses is used as a plain list, not a Resource, and page 1 must
        // already contain the whole batch.
        assertTrue(repo.getLicenses(1).map { it.id }.containsAll(ids))
        // Status 2 with a remark; the response must echo both.
        assertEquals(listOf(2, "停用"), repo.updateLicenseStatus(ids[0], 2, "停用").ok().let { listOf(it.status, it.remark) })
        // Refunding is expected to set status 6.
        assertEquals(6, repo.refundLicense(ids[1]).ok().status)
        repo.deleteLicense(ids[0]).ok()
        // Only the two remaining ids are batch-deleted, and the count of 2 shows neither was
        // skipped.
        assertEquals(2, repo.batchDeleteLicenses(ids.drop(1)).ok().count)
        assertTrue(repo.getLicenses(1, 50, productId = product.id).ok().data.none { it.id in ids })

        // getUsersList is also a plain list. writer_01 and writer_02 must each appear exactly
        // once, or single() throws.
        val users = repo.getUsersList()
        val writer = users.single { it.username == "writer_01" }
        // Kicking is expected to clear the user's token, seen as null on a fresh list.
        repo.kickEndUser(writer.id).ok()
        assertNull(repo.getUsersList().single { it.id == writer.id }.token)
        repo.sendMsgToEndUser(writer.id, "续费提醒").ok()
        // A message of only a space is expected to be refused with 422, while the real message
        // above passes.
        assertEquals(422, repo.sendMsgToEndUser(writer.id, " ").err().code)
        val spare = users.single { it.username == "writer_02" }
        repo.deleteEndUser(spare.id).ok()
        assertTrue(repo.getUsersList().none { it.id == spare.id })
    }

    @Test
    fun dashboard_and_account() = runBlocking {
        // The dashboard's product count must equal the total reported by the products listing, not
        // the size of its first page.
        assertEquals(repo.getProducts(1, 50).ok().total, repo.getDashboard().ok().products)
        // A 7-day chart gives 7 dates, and 0 days is refused with 422.
        assertEquals(7, repo.getDashboardChart(7).ok().dates.size)
        assertEquals(422, repo.getDashboardChart(0).err().code)
        // Reads the last code TestServer issued to dev1. !! fails if none was sent, so each use
        // needs a sendCode call before it.
        fun code() = TestServer.server.lastCode("dev1")!!
        repo.sendCode().ok()
        repo.updateProfile(ProfileUpdateRequest("星河工作室", "dev1.lib@example.com", verificationCode = code())).ok()
        // A new login with the unchanged password gives a token for AuthApi.me, which must show
        // the new e-mail.
        val me = retrofit(TestServer.server.apiBaseUrl, login("dev123")).create(AuthApi::class.java).me()
        assertEquals("dev1.lib@example.com", me.data?.email)
        repo.sendCode().ok()
        // The confirmation differs from the new password, so 422 is expected. The accepted change
        // right after reuses the same code, which works only if this refusal does not use the code
        // up.
        assertEquals(422, repo.updatePassword(PasswordUpdateRequest("dev123", code(), "dev1234", "dev4321")).err().code)
        repo.updatePassword(PasswordUpdateRequest("dev123", code(), "dev1234", "dev1234")).ok()
        // After the change, the old password must fail and the new one succeed.
        assertEquals(listOf(false, true), listOf(login("dev123") != null, login("dev1234") != null))
        // Sets the password back to dev123 with a new code. If the test stops before this, every
        // later login("dev123") against the same server fails.
        repo.sendCode().ok()
        repo.updatePassword(PasswordUpdateRequest("dev1234", code(), "dev123", "dev123")).ok()
    }

    @Test
    fun plans() = runBlocking {
        val before = repo.getPlans().ok()
        // Exactly one plan must be marked current; the subscription below is made for that plan.
        val pro = before.plans.single { it.isCurrent == true }
        // weekly is not an accepted period and is expected to be refused with 422.
        assertEquals(422, repo.subscribePlan(pro.id, "weekly").err().code)
        val order = repo.subscribePlan(pro.id, "monthly").ok()
        // The order must cost the plan's monthly price and start unpaid.
        assertEquals(listOf(pro.priceMonthly, false), listOf(order.amount, order.paid))
        // Payment status must move from pending to paid only after pay() opens the order's URL.
        assertEquals("pending", repo.checkPlanPayment(order.outTradeNo!!).ok().status)
        pay(order.qrUrl!!)
        assertEquals("paid", repo.checkPlanPayment(order.outTradeNo!!).ok().status)
        // Paying must change the current plan's expiry from the value read before.
        assertNotEquals(before.currentPlan?.expiredAt, repo.getPlans().ok().currentPlan?.expiredAt)
    }

    @Test
    fun catalogue_queries() = runBlocking {
        // Query parameters go as a map, including a null category. The keyword must match exactly
        // one product, and that product's id is used for the version history below.
        val found = repo.listProducts(mapOf("keyword" to "加速", "page" to 1, "category" to null)).ok().data.single()
        assertEquals("极速加速器", found.name)
        assertEquals(listOf("系统工具", "网络加速"), repo.listCategories().ok().children.single { it.name == "工具" }.children.map { it.name })
        assertEquals(listOf("云图科技"), repo.listManufacturers(mapOf("keyword" to "云图")).ok().data.map { it.name })
        assertEquals("星河工作室", repo.getDefaultManufacturer().ok()?.name)
        // Versions are expected newest first.
        assertEquals(listOf("1.2.0", "1.0.0"), repo.listVersionHistory(found.id).ok().data.map { it.version })
        // 3 and 60 are day windows. The 60-day list must be strictly longer, contain every item of
        // the 3-day list, and be sorted by expiry ascending.
        val soon = repo.listExpiringSkus(3).ok()
        val later = repo.listExpiringSkus(60).ok()
        assertTrue(later.size > soon.size && later.map { it.id }.containsAll(soon.map { it.id }))
        assertEquals(later.sortedBy { it.expiredAt }, later)
        // A window of 0 days is expected to be refused with 422.
        assertEquals(422, repo.listExpiringSkus(0).err().code)
    }
}
