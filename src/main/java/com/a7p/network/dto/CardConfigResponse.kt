/*
 * Decodes a reply into the ApiEnvelope fields code, message and a CardConfigData payload, each
 * defaulted.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class CardConfigResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: CardConfigData? = null
) : ApiEnvelope<CardConfigData>
