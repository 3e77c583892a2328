/*
 * Suspending callback that shows each message in a snackbar and returns once that snackbar is
 * dismissed.
 */
package com.a7p.agent.feature.dashboard

import androidx.compose.material3.SnackbarHostState

class SnackbarMessageAction(
    private val snackbarHostState: SnackbarHostState,
) : suspend (String) -> Unit {
    override suspend operator fun invoke(msg: String) {
        snackbarHostState.showSnackbar(msg)
    }
}
