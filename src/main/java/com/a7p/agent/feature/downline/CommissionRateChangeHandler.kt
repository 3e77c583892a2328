package com.a7p.agent.feature.downline

internal class CommissionRateChangeHandler(
    private val viewModel: EditSubAgentViewModel,
) : (String) -> Unit {
    /**
     * Updates the commission rate field.
     *
     * @param value The input commission rate.
     */
    override fun invoke(value: String) {
        // The raw text is passed on unparsed; no number conversion happens here.
        viewModel.onCommissionRateChange(value)
    }
}
