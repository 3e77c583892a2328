/*
 * Shows a centered spinner while it asks SessionManager whether a session exists, then passes the
 * answer to onNavigate, where true means logged in.
 */
package com.a7p.agent.feature.splash

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.a7p.agent.feature.auth.SessionManager

/**
 * Reads the stored session once and hands the answer to onNavigate.
 */
@Composable
fun SplashScreen(
    sessionManager: SessionManager,
    onNavigate: (Boolean) -> Unit,
) {
    // Keyed on Unit, so the check runs once each time this screen enters composition.
    LaunchedEffect(Unit) {
        onNavigate(sessionManager.isLoggedIn())
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
