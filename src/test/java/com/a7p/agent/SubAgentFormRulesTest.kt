/*
 * Unit-tests the three sub-agent form view models and RateUtil without a network. A
 * java.lang.reflect.Proxy implements AgentRepository: it records each call's arguments in sent,
 * keyed by method name, and answers with fixed Resource.success values. Before each test the main
 * dispatcher is swapped for an UnconfinedTestDispatcher, so coroutines started on it run at once
 * and uiState can be read right after submit or save. Each form test breaks one field at a time in
 * the order the checks run, then asserts the exact request the repository received.
 */
package com.a7p.agent

import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.a7p.agent.feature.downline.CreateSubAgentViewModel
import com.a7p.agent.feature.downline.EditSubAgentPasswordViewModel
import com.a7p.agent.feature.downline.EditSubAgentViewModel
import com.a7p.core.common.RateUtil
import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentMessageResponse
import com.a7p.network.dto.AgentSubUser
import com.a7p.network.dto.SubAgentCreateRequest
import com.a7p.network.dto.SubAgentCreateResponse
import com.a7p.network.dto.SubAgentDetailResponse
import com.a7p.network.dto.SubAgentPasswordRequest
import com.a7p.network.dto.SubAgentRecord
import com.a7p.network.dto.SubAgentUpdateRequest
import com.a7p.network.repository.AgentRepository
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The sub-agent forms' rules (add, edit, reset password): percent input, local checks, and what goes to the server. */
@RunWith(AndroidJUnit4::class)
@OptIn(ExperimentalCoroutinesApi::class)
class SubAgentFormRulesTest {
    /** The arguments of each repository call, by method name. */
    private val sent = mutableMapOf<String, Any?>()

    /** A repository answering the sub-agent calls at once (a suspend call may return its value directly). */
    private val repo = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AgentRepository::class.java)) { _, m, args ->
        sent[m.name] = args.dropLast(1)
        // sent keeps args without the last one, which for a suspend method is the Continuation, so
        // the stored list matches the Kotlin parameters; a repeated call to the same method
        // overwrites its entry. getSubAgentDetail returns commission 0.075, discount 1 and status
        // 2, which the edit test expects to be prefilled. createSubAgent gets its own response
        // type, and every other method gets an AgentMessageResponse.
        when (m.name) {
            "getSubAgentDetail" -> Resource.success(SubAgentDetailResponse(data = SubAgentRecord(
                commissionRate = "0.075", discountRate = "1", status = 2,
                user = AgentSubUser(penName = "杭州小店", phone = "13900000002", email = "a2@example.com"),
            )))
            "createSubAgent" -> Resource.success(SubAgentCreateResponse())
            else -> Resource.success(AgentMessageResponse())
        }
    } as AgentRepository

    /**
     * resetMain in reset restores the real main dispatcher after each test.
     */
    @Before fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())
    @After fun reset() = Dispatchers.resetMain()

    @Test
    fun percentText_convertsBothWays() {
        // parsePercent turns percent text into a fraction and accepts surrounding spaces and a %
        // sign: 70 gives 0.7 and 12.5 gives 0.125. Empty, non-numeric, negative and over-100 text
        // all give null.
        assertEquals(0.7, RateUtil.parsePercent("70")!!, 0.0)
        assertEquals(0.07, RateUtil.parsePercent(" 7% ")!!, 0.0)
        assertEquals(0.125, RateUtil.parsePercent("12.5")!!, 0.0)
        listOf("", "abc", "-1", "100.5").forEach { assertNull(it, RateUtil.parsePercent(it)) }
        // formatPercent goes the other way and drops trailing zeros: 0.075 gives 7.5% and 0.1
        // gives 10%. A null value shows as 0%.
        assertEquals("7.5%", RateUtil.formatPercent("0.075"))
        assertEquals("10%", RateUtil.formatPercent("0.1"))
        assertEquals("100%", RateUtil.formatPercent("1"))
        assertEquals("0%", RateUtil.formatPercent(null))
    }

    @Test
    fun create_checksEachFieldInTurn_thenSendsTheRateAsAFraction() {
        val vm = CreateSubAgentViewModel(repo)
        // Each submit must show the message of the first failing check, or null once every check
        // passes.
        fun submitShows(msg: String?) { vm.submit(); assertEquals(msg, vm.uiState.value.error) }
        submitShows("请填写用户名")
        // The username is sent trimmed as shop_9. An email of only a space counts as empty and
        // goes out as null, while a non-empty email must be well formed.
        vm.onUsernameChange(" shop_9 ")
        vm.onEmailChange("shop9@")
        submitShows("邮箱格式不正确")
        vm.onEmailChange(" ")
        submitShows("请输入密码")
        vm.onPasswordChange("pass123")
        vm.onCommissionRateChange("abc")
        submitShows("佣金比例需在 0~100% 之间")
        // 12.5% reaches the request as the fraction 0.125.
        vm.onCommissionRateChange("12.5%")
        submitShows(null)
        assertEquals(listOf(SubAgentCreateRequest("shop_9", null, "pass123", 0.125)), sent["createSubAgent"])
    }

    @Test
    fun edit_prefillsPercentsFromTheServer_checksFields_andSendsFractionsBack() {
        // The route id is the string 7 and comes back as the Long 7 in updateSubAgent. The detail
        // is loaded during construction, so the prefilled state can be read at once.
        val vm = EditSubAgentViewModel(repo, SavedStateHandle(mapOf("id" to "7")))
        val s = vm.uiState.value
        assertEquals(listOf("杭州小店", "13900000002", "a2@example.com", "7.5%", "100%", 2),
            listOf(s.penName, s.phone, s.email, s.commissionRateText, s.discountRateText, s.status))
        // This form reports through errorMessage, whereas the other two forms use error.
        fun saveShows(msg: String?) { vm.save(); assertEquals(msg, vm.uiState.value.errorMessage) }
        vm.onPenNameChange(" ")
        saveShows("请填写昵称")
        vm.onPenNameChange("西湖分店")
        vm.onEmailChange("a2@example")
        saveShows("邮箱格式不正确")
        vm.onEmailChange("a2@example.com")
        // A discount of 120 is over 100 and refused. The accepted 90 goes out as 0.9, and the
        // untouched 7.5% commission goes back as 0.075.
        vm.onDiscountRateChange("120")
        saveShows("折扣率需在 0~100% 之间")
        vm.onDiscountRateChange("90")
        saveShows(null)
        assertEquals(listOf(7L, SubAgentUpdateRequest("西湖分店", "13900000002", "a2@example.com", 0.075, 0.9, 2)), sent["updateSubAgent"])
    }

    @Test
    fun password_needsSixCharactersAndTheSameConfirmation() {
        val vm = EditSubAgentPasswordViewModel(repo, SavedStateHandle(mapOf("id" to "7")))
        fun saveShows(msg: String?) { vm.save(); assertEquals(msg, vm.uiState.value.error) }
        saveShows("请输入新密码")
        // The checks run in this order: empty, then under 6 characters (abc12 has 5), then a
        // confirmation mismatch. The request carries both the password and its confirmation.
        vm.onNewPasswordChange("abc12")
        saveShows("密码至少 6 位")
        vm.onNewPasswordChange("abc123")
        vm.onConfirmChange("abc124")
        saveShows("两次输入的密码不一致")
        vm.onConfirmChange("abc123")
        saveShows(null)
        assertEquals(listOf(7L, SubAgentPasswordRequest("abc123", "abc123")), sent["updateSubAgentPassword"])
    }
}
