/*
 * Serializable user identity whose username and email both default to null when absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentSalesFromUser(
    val username: String? = null,
    val email: String? = null
)
