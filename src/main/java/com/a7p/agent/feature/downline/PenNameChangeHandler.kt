package com.a7p.agent.feature.downline

/**
 * Exposes the pen name update as a plain (String) -> Unit callback.
 */
internal class PenNameChangeHandler(
    private val viewModel: EditSubAgentViewModel,
) : (String) -> Unit {
    /**
     * Updates the pen name field.
     *
     * @param value The input pen name.
     */
    override fun invoke(value: String) {
        viewModel.onPenNameChange(value)
    }
}
