package com.a7p.agent.feature.downline

import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavHostController

internal class EditSubAgentEventHandler(
    private val snackbarHostState: SnackbarHostState,
    private val rootNavController: NavHostController,
) {
    /**
     * Handles one one-time UI event.
     *
     * @param event The event emitted by the edit ViewModel.
     */
    suspend operator fun invoke(event: EditSubAgentEvent) {
        when (event) {
            is EditSubAgentEvent.Success -> {
                // showSnackbar suspends until the snackbar is dismissed, so the refresh request
                // and back navigation only run afterwards.
                snackbarHostState.showSnackbar("\u4fdd\u5b58\u6210\u529f")
                DownlineRefreshBus.request()
                rootNavController.popBackStack()
            }
        }
    }
}
