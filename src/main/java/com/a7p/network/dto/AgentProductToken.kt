package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** All fields are optional and default to null. */
@Serializable
data class AgentProductToken(
    val id: Long? = null,
    @SerialName("product_id") val productId: Long? = null,
    @SerialName("public_token") val publicToken: String? = null,
    @SerialName("product_name") val productName: String? = null,
    @SerialName("app_id") val appId: String? = null,
    val url: String? = null,
)
