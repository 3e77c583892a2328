/*
 * Supplies the composable content for the finance route, showing FinanceScreen and ignoring the
 * back-stack entry.
 */
package com.a7p.agent.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.a7p.agent.feature.finance.FinanceScreen

internal val financeDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { FinanceScreen() }
