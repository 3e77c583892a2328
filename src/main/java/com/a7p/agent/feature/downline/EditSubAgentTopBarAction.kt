/*
 * Renders the top-bar save button, which calls the view model's save and reads the shared UI state
 * to decide whether it is enabled.
 */
package com.a7p.agent.feature.downline

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class EditSubAgentTopBarAction(
    private val viewModel: EditSubAgentViewModel,
    private val uiState: State<EditSubAgentUiState>,
) {
    /** Renders the save action button in the top bar. */
    @Composable
    operator fun RowScope.invoke() {
        TextButton(
            onClick = viewModel::save,
            enabled = !uiState.value.isLoading && uiState.value.loaded,
        ) {
            Text("\u4fdd\u5b58")
        }
    }
}
