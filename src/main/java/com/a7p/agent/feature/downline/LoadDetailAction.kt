/*
 * Wraps the view model's detail reload as a no-argument callback.
 */
package com.a7p.agent.feature.downline

internal class LoadDetailAction(
    private val viewModel: EditSubAgentViewModel,
) : () -> Unit {
    /**
     * Requests detail reload.
     */
    override fun invoke() {
        viewModel.loadDetail()
    }
}
