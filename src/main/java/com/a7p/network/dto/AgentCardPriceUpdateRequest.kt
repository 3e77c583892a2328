/*
 * Serializes the body that sets the price of one card type.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * cardTypeId is written under the key card_type_id, and price goes out as a string, not a number.
 */
@Serializable
data class AgentCardPriceUpdateRequest(
    @SerialName("card_type_id") val cardTypeId: Long,
    val price: String,
)
