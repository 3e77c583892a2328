/*
 * Route strings for the agent app's navigation graph, kept as compile-time constants so screens
 * and tab definitions share the same values.
 */
package com.a7p.agent.navigation

object AgentDestinations {
    const val SPLASH = "splash"
    const val LOGIN = "login"
    const val MAIN = "main"
    const val DASHBOARD = "dashboard"
    const val DOWNLINE = "downline"
    const val PROFILE = "profile"
    const val COMMISSIONS = "commissions"
    const val WITHDRAW = "withdraw"
    /**
     * A nested route reuses its parent's prefix with a slash, so withdraw/create sits under
     * withdraw.
     */
    const val WITHDRAW_CREATE = "withdraw/create"
    const val LICENSES = "licenses"
    const val LICENSE_DETAIL = "licenses/detail"
    const val LICENSE_GENERATE = "licenses/generate"
    const val LICENSE_CARD_PRICE = "licenses/card_price"
    const val DOWNLINE_CREATE = "downline/create"
    const val DOWNLINE_EDIT = "downline/edit"
    const val DOWNLINE_EDIT_PASSWORD = "downline/edit/password"
    const val CHANGE_PASSWORD = "profile/change_password"

    /**
     * None of these routes is used by a BottomTab entry.
     */
    const val WALLET = "wallet"
    const val RECHARGE = "recharge"
    const val FINANCE = "finance"
    const val SALES = "sales"
    const val INVITE = "invite"
}
