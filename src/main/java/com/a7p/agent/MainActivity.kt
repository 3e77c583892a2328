/*
 * Hosts the app's Compose UI: the theme wraps the navigation graph, which gets a remembered nav
 * controller and the injected session manager.
 */
package com.a7p.agent

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import com.a7p.agent.feature.auth.SessionManager
import com.a7p.agent.navigation.AppNavGraph
import com.a7p.ui.theme.AgentTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt injects sessionManager during super.onCreate, so that call must come before
        // setContent.
        super.onCreate(savedInstanceState)
        setContent {
            AgentTheme {
                AppNavGraph(rememberNavController(), sessionManager)
            }
        }
    }
}
