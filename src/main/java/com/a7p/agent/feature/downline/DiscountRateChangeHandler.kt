package com.a7p.agent.feature.downline

internal class DiscountRateChangeHandler(
    private val viewModel: EditSubAgentViewModel,
) : (String) -> Unit {
    /**
     * Updates the discount rate field.
     *
     * @param value The input discount rate.
     */
    override fun invoke(value: String) {
        // The raw text is passed on unparsed; no number conversion happens here.
        viewModel.onDiscountRateChange(value)
    }
}
