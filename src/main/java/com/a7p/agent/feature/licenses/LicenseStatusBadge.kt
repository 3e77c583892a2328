/*
 * Turns a numeric license status into a coloured badge by matching it against LicenseStatusTab
 * values.
 */
package com.a7p.agent.feature.licenses

import androidx.compose.runtime.Composable
import com.a7p.ui.component.StatusBadge
import com.a7p.ui.component.StatusTone

/** 卡密状态角标，文字取自 [LicenseStatusTab]；未知状态显示「未知」。 */
@Composable
internal fun LicenseStatusBadge(status: Int) {
    val tab = LicenseStatusTab.entries.firstOrNull { it.value == status }
    // A status that matches no tab, or matches a tab not named below, gets the neutral tone.
    val tone = when (tab) {
        LicenseStatusTab.UNUSED -> StatusTone.INFO
        LicenseStatusTab.ACTIVATED -> StatusTone.SUCCESS
        LicenseStatusTab.DISABLED -> StatusTone.DANGER
        LicenseStatusTab.FROZEN -> StatusTone.WARNING
        else -> StatusTone.NEUTRAL
    }
    StatusBadge(text = tab?.label ?: "未知", tone = tone)
}
