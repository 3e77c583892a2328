/*
 * Supplies the composable content for the sales route, showing SalesScreen and ignoring the
 * back-stack entry.
 */
package com.a7p.agent.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.a7p.agent.feature.sales.SalesScreen

internal val salesDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { SalesScreen() }
