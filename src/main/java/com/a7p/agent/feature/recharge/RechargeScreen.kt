/*
 * Renders a recharge screen driven by the view model's uiState: while uiState has no result it
 * shows an amount form and a generate button, and once a result exists it shows that result as a
 * QR code card. Both the top-bar back icon and the completion button pop the root navigation back
 * stack.
 */
package com.a7p.agent.feature.recharge

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.ui.component.DataCard
import com.a7p.ui.component.PrimaryButton

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RechargeScreen(rootNavController: NavHostController, model: RechargeViewModel = hiltViewModel()) {
    // Each new uiState emission recomposes the screen, and collection pauses while the lifecycle
    // is below started.
    val uiState by model.uiState.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { rechargeTitle() },
                navigationIcon = { IconButton(onClick = { rootNavController.popBackStack() }) { backIcon() } },
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            if (uiState.result == null) {
                DataCard(title = "充值信息") {
                    rechargeAmountContent(model::onAmountChange)
                }
                // While isLoading is true the button is disabled and shows progress, so onGenerate
                // cannot be fired again mid-request.
                PrimaryButton(text = "生成支付二维码", onClick = model::onGenerate, enabled = !uiState.isLoading, loading = uiState.isLoading)
            } else {
                // The non-null assertion rests on the null check above, because a delegated
                // property does not smart-cast.
                val result = uiState.result!!
                DataCard(title = "扫码支付") {
                    qrCodeContent(result)
                }
                // Leaves the screen the same way as the back icon and makes no call into the view
                // model.
                PrimaryButton(text = "已完成支付", onClick = { rootNavController.popBackStack() })
            }
        }
    }
}
