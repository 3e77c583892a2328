/*
 * Serializable email and phone pair; each is null when its key is absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentProfileUpdateData(
    val email: String? = null,
    val phone: String? = null,
)
