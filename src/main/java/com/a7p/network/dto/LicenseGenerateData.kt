/*
 * Serializable generation result holding a count and license items, defaulting to zero and an
 * empty list.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LicenseGenerateData(
    val count: Int = 0,
    val licenses: List<LicenseItem> = emptyList(),
)
