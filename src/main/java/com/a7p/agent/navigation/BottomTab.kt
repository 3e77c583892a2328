/*
 * Defines the bottom navigation tabs, pairing a destination route with a Chinese label and a
 * Material icon. The declaration order is the enum's ordinal order.
 */
package com.a7p.agent.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Paid
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each route reuses an AgentDestinations constant rather than a literal, so renaming a route also
 * updates the tab.
 */
enum class BottomTab(val route: String, val label: String, val icon: ImageVector) {
    HOME(AgentDestinations.DASHBOARD, "首页", Icons.Filled.Home),
    PAID(AgentDestinations.COMMISSIONS, "佣金", Icons.Filled.Paid),
    GROUPS(AgentDestinations.DOWNLINE, "下级", Icons.Filled.Groups),
    LICENSES(AgentDestinations.LICENSES, "卡密", Icons.Filled.Key),
    PERSON(AgentDestinations.PROFILE, "我的", Icons.Filled.Person)
}
