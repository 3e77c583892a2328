package com.a7p.agent.feature.downline

/**
 * Exposes the email update as a plain (String) -> Unit callback.
 */
internal class EmailChangeHandler(
    private val viewModel: EditSubAgentViewModel,
) : (String) -> Unit {
    /**
     * Updates the email field.
     *
     * @param value The input email.
     */
    override fun invoke(value: String) {
        viewModel.onEmailChange(value)
    }
}
