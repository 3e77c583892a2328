/*
 * Wraps load as a plain no-argument callback for UI code to invoke.
 */
package com.a7p.agent.feature.dashboard

class LoadDashboardAction(
    private val viewModel: DashboardViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
