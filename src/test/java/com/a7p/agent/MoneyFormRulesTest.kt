/*
 * Checks that the recharge and withdrawal view models reject bad input with the expected message
 * before touching the repository. The Proxy adds every called method name to `calls` and then
 * throws, so any request would show up there. Each test ends by asserting that `calls` is empty.
 */
package com.a7p.agent

import com.a7p.agent.feature.recharge.RechargeViewModel
import com.a7p.agent.feature.withdraw.CreateWithdrawViewModel
import com.a7p.network.repository.AgentRepository
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

/** The recharge and withdrawal forms' own checks: a bad entry gets its message and no request is made. */
class MoneyFormRulesTest {
    private val calls = mutableListOf<String>()
    private val repo = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AgentRepository::class.java)) { _, m, _ ->
        calls += m.name
        error("no request expected: ${m.name}")
    } as AgentRepository

    @Test
    fun rechargeAmount_mustBeAPositiveYuanAmount() {
        val vm = RechargeViewModel(repo)
        // The list covers blank, non-numeric, zero, negative, three decimals, exponent, NaN,
        // Infinity and two points; every one must set the same recharge error.
        for (text in listOf("", " ", "abc", "0", "0.00", "-5", "1.234", "1e3", "NaN", "Infinity", "12.3.4")) {
            vm.onAmountChange(text)
            vm.onGenerate()
            assertEquals(text, "请输入正确的充值金额", vm.uiState.value.error)
        }
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun withdrawal_needsTenYuanOrMore_aPayeeAndAnAlipayAccount() {
        val vm = CreateWithdrawViewModel(repo)
        vm.onRealNameChange("王五")
        vm.onAlipayChange("ww@alipay.example")
        // Payee and account are already filled, so these amounts meet only the 10 yuan minimum
        // check, with 9.99 just below it.
        for (text in listOf("", "abc", "9.99", "-20")) {
            vm.onAmountChange(text)
            vm.submit()
            assertEquals(text, "提现金额不得小于 10 元", vm.uiState.value.error)
        }
        vm.onAmountChange("10")
        // An amount of 10 now passes, so a blank payee name is the next thing checked.
        vm.onRealNameChange(" ")
        vm.submit()
        assertEquals("请填写收款人姓名", vm.uiState.value.error)
        vm.onRealNameChange("王五")
        // Payee restored, account cleared: the account check is reached last.
        vm.onAlipayChange("")
        vm.submit()
        assertEquals("请填写支付宝账号", vm.uiState.value.error)
        assertEquals(emptyList<String>(), calls)
    }
}
