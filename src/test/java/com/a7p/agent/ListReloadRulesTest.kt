/*
 * Checks that four paged list view models ignore answers to requests made for a filter that has
 * since changed. A Proxy implements AgentRepository and captures only the method named "get" plus
 * `listCall`. For that method it stores the suspend call's continuation and returns
 * COROUTINE_SUSPENDED, so the request stays pending until the test resumes it with a response of
 * its choice. `lateAnswersAreDropped` runs every view model through the same script of filter
 * changes and out-of-order answers. Each test supplies only a response builder and a triple of
 * functions: read the shown ids, load more, and select filter 1 or 2.
 */
package com.a7p.agent

import com.a7p.agent.feature.commissions.CommissionViewModel
import com.a7p.agent.feature.finance.FinanceViewModel
import com.a7p.agent.feature.licenses.LicensesViewModel
import com.a7p.agent.feature.sales.SalesViewModel
import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentFinanceListResponse
import com.a7p.network.dto.AgentFinanceRecord
import com.a7p.network.dto.AgentLicenseItem
import com.a7p.network.dto.AgentLicenseListResponse
import com.a7p.network.dto.AgentSalesListResponse
import com.a7p.network.dto.AgentSalesRecord
import com.a7p.network.dto.CommissionListData
import com.a7p.network.dto.CommissionListResponse
import com.a7p.network.dto.CommissionRecord
import com.a7p.network.dto.Paginated
import com.a7p.network.repository.AgentRepository
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/**
 * The rule the paged lists (commissions, licences, finance, sales) rest on: once the filter changes, an answer still on
 * its way for the earlier filter, first page or next page, is not shown.
 */
class ListReloadRulesTest {
    /**
     * An unconfined main dispatcher makes each list request reach the proxy synchronously, so
     * `calls` is filled in request order.
     */
    @Before fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())
    @After fun resetMainDispatcher() = Dispatchers.resetMain()

    /** Each list call waits until the test answers it, in the order the test picks. */
    private val calls = mutableListOf<Continuation<Any?>>()
    /**
     * A suspend interface method called through a proxy receives its Continuation as the last
     * argument. Returning COROUTINE_SUSPENDED tells the caller its result will come later through
     * that continuation.
     */
    private val repo = Proxy.newProxyInstance(AgentRepository::class.java.classLoader, arrayOf(AgentRepository::class.java)) { _, m, args ->
        @Suppress("UNCHECKED_CAST")
        if (m.name == "get$listCall") calls += args.last() as Continuation<Any?>
        // Methods other than the list call also return COROUTINE_SUSPENDED but are never recorded
        // or resumed, so they simply stay pending.
        COROUTINE_SUSPENDED
    } as AgentRepository
    /**
     * The proxy reads this only when a call arrives, so it must be set before the view model under
     * test is created.
     */
    private var listCall = ""

    /** Two filter changes: first pages answered newest first, then a next page answered after the new filter's list. */
    private fun lateAnswersAreDropped(
        call: String,
        page: (ids: List<Long>, current: Int, last: Int) -> Any,
        open: (AgentRepository) -> Triple<() -> List<Long?>, () -> Unit, (Int) -> Unit>,
    ) {
        listCall = call
        // The script expects creating the view model to make the first list request, calls[0], and
        // select(1) to make calls[1].
        val (shown, loadMore, select) = open(repo)
        select(1)
        // The newer filter's page 1 answers first and reports a last page of 2, so more can be
        // loaded.
        calls[1].resume(Resource.success(page(listOf(21), 1, 2)))
        // The older, initial request answers last and must not replace the newer filter's list.
        calls[0].resume(Resource.success(page(listOf(11, 12), 1, 1)))
        assertEquals(call, listOf(21L), shown())
        // loadMore becomes calls[2], page 2 of filter 1, which is allowed because lastPage is 2.
        // select(2) then becomes calls[3] before that page answers.
        loadMore()
        select(2)
        calls[3].resume(Resource.success(page(listOf(31), 1, 1)))
        // Filter 1's late page 2 must neither append 22 nor replace filter 2's list of 31.
        calls[2].resume(Resource.success(page(listOf(22), 2, 2)))
        assertEquals(call, listOf(31L), shown())
    }

    @Test
    fun commissions() = lateAnswersAreDropped("Commissions", { ids, p, last ->
        CommissionListResponse(data = CommissionListData(p, data = ids.map { CommissionRecord(id = it) }, lastPage = last))
    }) { repo ->
        CommissionViewModel(repo).run {
            // Index 1 and 2 pick two different status values, so each select is a real filter
            // change.
            Triple({ uiState.value.records.map { it.id } }, this::loadMore) { i: Int -> setStatusFilter(listOf("pending", "settled")[i - 1]) }
        }
    }

    @Test
    fun finance() = lateAnswersAreDropped("Finance", { ids, p, last ->
        AgentFinanceListResponse(data = Paginated(p, data = ids.map { AgentFinanceRecord(id = it) }, lastPage = last))
    }) { repo ->
        FinanceViewModel(repo).run {
            Triple({ uiState.value.records.map { it.id } }, this::loadMore) { i: Int -> setTypeFilter(listOf("recharge", "withdraw")[i - 1]) }
        }
    }

    @Test
    fun licenses() = lateAnswersAreDropped("Licenses", { ids, p, last ->
        AgentLicenseListResponse(data = Paginated(p, data = ids.map { AgentLicenseItem(id = it) }, lastPage = last))
    }) { repo ->
        LicensesViewModel(repo).run {
            // Each select sets a new keyword and then searches; the script expects that search to
            // make the next pending call.
            Triple({ uiState.value.records.map { it.id } }, this::loadMore) { i: Int -> setKeyword("k$i"); search() }
        }
    }

    @Test
    fun sales() = lateAnswersAreDropped("Sales", { ids, p, last ->
        AgentSalesListResponse(data = Paginated(p, data = ids.map { AgentSalesRecord(id = it) }, lastPage = last))
    }) { repo ->
        SalesViewModel(repo).run {
            // Each select sets a different start date and then applies the date filter.
            Triple({ uiState.value.records.map { it.id } }, this::loadMore) { i: Int -> setStartDate("2026-0$i-01"); applyDateFilter() }
        }
    }
}
