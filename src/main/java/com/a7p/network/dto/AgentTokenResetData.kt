/*
 * Serializable token-and-URL payload; a field missing from the input decodes as null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentTokenResetData(
    val token: String? = null,
    val url: String? = null,
)
