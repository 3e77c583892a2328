/*
 * Decodes an agent-creation reply into ApiEnvelope with untyped JSON data, plus optional errors
 * mapping each key to its message list.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class AgentCreateResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: JsonElement? = null,
    val errors: Map<String, List<String>>? = null,
) : ApiEnvelope<JsonElement>
