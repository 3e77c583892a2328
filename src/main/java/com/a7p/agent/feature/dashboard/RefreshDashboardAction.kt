/*
 * Wraps refresh as a no-argument callback, for example for a pull-to-refresh handler.
 */
package com.a7p.agent.feature.dashboard

class RefreshDashboardAction(
    private val viewModel: DashboardViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
