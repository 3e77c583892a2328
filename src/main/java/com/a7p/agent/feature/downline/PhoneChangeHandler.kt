package com.a7p.agent.feature.downline

/**
 * Exposes the phone update as a plain (String) -> Unit callback.
 */
internal class PhoneChangeHandler(
    private val viewModel: EditSubAgentViewModel,
) : (String) -> Unit {
    /**
     * Updates the phone field.
     *
     * @param value The input phone.
     */
    override fun invoke(value: String) {
        viewModel.onPhoneChange(value)
    }
}
