/*
 * Checks the card-price cleaning and the generate-licence form with no UI or network. A reflection
 * Proxy implements AgentRepository and picks its answer by the called method's name: it returns
 * fixed dashboard, card-list and generate results, and it adds each generate request to `sent`.
 * That lets the test check the exact request made and that invalid forms made none. The main
 * dispatcher is swapped for an unconfined test dispatcher around each test, so the view model's
 * coroutines finish inside the statement that starts them.
 */
package com.a7p.agent

import com.a7p.agent.feature.licenses.CardPriceViewModel
import com.a7p.agent.feature.licenses.GenerateLicenseViewModel
import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentDashboardData
import com.a7p.network.dto.AgentDashboardProduct
import com.a7p.network.dto.AgentDashboardResponse
import com.a7p.network.dto.AgentLicenseCard
import com.a7p.network.dto.AgentLicenseCardListResponse
import com.a7p.network.dto.AgentLicenseGenerateData
import com.a7p.network.dto.AgentLicenseGenerateRequest
import com.a7p.network.dto.AgentLicenseGenerateResponse
import com.a7p.network.repository.AgentRepository
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The rules that generating keys and card prices rest on, without the app: generate-form checks and the price field's cleaning. */
class LicenseRulesTest {
    /**
     * Coroutines launched on the main dispatcher run eagerly on the calling thread, so state can
     * be asserted on the very next line.
     */
    @Before fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())
    /**
     * Restores the real main dispatcher so the test dispatcher does not carry over into other test
     * classes in the same JVM.
     */
    @After fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun sanitizePrice_keepsDigitsAndOnlyTheFirstPoint() {
        // Letters are dropped and only the first point is kept: "1a2.3.4" keeps 1, 2, the point
        // and 3, loses the second point, keeps 4, giving "12.34".
        assertEquals("12.34", CardPriceViewModel.sanitizePrice("1a2.3.4"))
        assertEquals("8.50", CardPriceViewModel.sanitizePrice("¥ 8.50 元"))
        // The minus sign goes, a leading point stays, and the trailing point is dropped as a
        // second point, so "-.5." becomes ".5".
        assertEquals(".5", CardPriceViewModel.sanitizePrice("-.5."))
        // Input with no digit or point cleans to an empty string.
        assertEquals("", CardPriceViewModel.sanitizePrice("abc"))
    }

    /** Product and card first, count 1-100 before any request; cost = card price × count; balance of the chosen source. */
    @Test
    fun generate_checksTheForm_estimatesCost_andShowsTheChosenSourcesBalance() {
        val sent = mutableListOf<AgentLicenseGenerateRequest>()
        // Only these three methods are answered; any other repository call fails the test through
        // error().
        val repo = Proxy.newProxyInstance(AgentRepository::class.java.classLoader, arrayOf(AgentRepository::class.java)) { _, m, args ->
            when (m.name) {
                "getDashboard" -> Resource.success(AgentDashboardResponse(data = AgentDashboardData(
                    products = listOf(AgentDashboardProduct(1, "A", balanceYuan = "80.00"), AgentDashboardProduct(2, "B", balanceYuan = "5.00")),
                    walletBalance = "300.00",
                )))
                "getLicenseCards" -> Resource.success(AgentLicenseCardListResponse(data = listOf(
                    AgentLicenseCard(11, 1, "月卡", "16.50"), AgentLicenseCard(21, 2, "天卡", "4.00"),
                )))
                "generateLicense" -> {
                    // The request is recorded before answering; the final assertion compares the
                    // whole list, so exactly one generate call may happen.
                    sent += args[0] as AgentLicenseGenerateRequest
                    Resource.success(AgentLicenseGenerateResponse(data = AgentLicenseGenerateData(100, "400.00", "0.00", "wallet")))
                }
                else -> error("unexpected call ${m.name}")
            }
        } as AgentRepository
        val vm = GenerateLicenseViewModel(repo)
        // Calls submit and returns whatever error the call left in uiState.
        fun submitError(): String? = vm.submit().let { vm.uiState.value.error }

        assertEquals("请选择产品", submitError())
        vm.selectProduct(1)
        // Of the two cards only card 11 has product id 1, so the card list follows the selected
        // product.
        assertEquals(listOf(11L), vm.filteredCards.map { it.id })
        assertEquals("请选择卡类型", submitError())
        vm.selectCard(11)
        for (typed in listOf("0", "", "1a2,5")) {
            vm.onCountChange(typed)
            // Zero, empty and mixed text must each fail the 1-100 check, with the typed value as
            // the assertion message.
            assertEquals(typed, "数量需为 1-100 的整数", submitError())
        }
        // After "1a2,5" the field holds "125": only digits are kept, and 125 is over 100, which is
        // why that submit was refused too.
        assertEquals("125", vm.uiState.value.count)
        // None of the refused submits reached generateLicense.
        assertTrue(sent.isEmpty())

        vm.onCountChange("3")
        // 16.50 × 3 = 49.50.
        assertEquals("49.50", vm.estimatedCost)
        // With the default source the shown balance is product 1's 80.00, not the wallet's.
        assertEquals("80.00", vm.productBalanceDisplay)
        vm.setBalanceSource("wallet")
        // The wallet source shows the dashboard's walletBalance of 300.00.
        assertEquals("300.00", vm.productBalanceDisplay)
        vm.selectProduct(2)
        // Card 11 is product 1's, so after switching to product 2 the estimate is 0.00 until a
        // card of product 2 is picked.
        assertEquals("0.00", vm.estimatedCost)
        vm.selectCard(21)
        vm.onCountChange("100")
        // 4.00 × 100 = 400.00; 100 is the upper bound and is accepted.
        assertEquals("400.00", vm.estimatedCost)
        vm.submit()
        // The single request carries product 2, card 21, count 100, the wallet source and null as
        // its last field.
        assertEquals(listOf(AgentLicenseGenerateRequest(2, 21, 100, "wallet", null)), sent)
        assertEquals(100, vm.uiState.value.result?.count)
    }
}
