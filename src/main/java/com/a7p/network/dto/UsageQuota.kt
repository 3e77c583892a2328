/*
 * Serializable usage count, limit and percentage; absent fields decode as zero.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class UsageQuota(
    val used: Int = 0,
    val limit: Int = 0,
    val percentage: Double = 0.0,
)
