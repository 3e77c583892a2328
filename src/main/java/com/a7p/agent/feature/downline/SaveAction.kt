/*
 * Wraps the view model's save as a no-argument callback for callers.
 */
package com.a7p.agent.feature.downline

internal class SaveAction(
    private val viewModel: EditSubAgentViewModel,
) : () -> Unit {
    /**
     * Starts the save flow.
     */
    override fun invoke() {
        viewModel.save()
    }
}
