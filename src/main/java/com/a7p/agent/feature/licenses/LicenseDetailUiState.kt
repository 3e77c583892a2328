/*
 * Holds the outcome flags for working on a single license.
 */
package com.a7p.agent.feature.licenses

data class LicenseDetailUiState(
    val isWorking: Boolean = false,
    val error: String? = null,
    val statusChanged: Boolean = false,
    val newStatus: Int? = null,
    val deleted: Boolean = false
)
