/*
 * Wraps the dashboard body as a composable lambda taking a BoxScope, so it can be passed where a
 * box-style container such as a pull-to-refresh wrapper expects its content; each call renders
 * DashboardContent with zero padding.
 */
package com.a7p.agent.feature.dashboard

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.a7p.network.dto.AgentDashboardData

class DashboardPullRefreshContent(
    private val data: AgentDashboardData,
    private val rootNavController: NavHostController,
    private val context: Context,
    private val uiState: State<DashboardUiState>,
) : @Composable (BoxScope) -> Unit {
    @Composable
    override operator fun invoke(boxScope: BoxScope) {
        // Ads come from uiState.value, read during composition, so a change to ads recomposes this
        // content; the BoxScope argument is not used.
        DashboardContent(
            paddingValues = PaddingValues(0.dp),
            data = data,
            rootNavController = rootNavController,
            context = context,
            ads = uiState.value.ads,
        )
    }
}
