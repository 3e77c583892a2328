package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Product name and app id of an agent sale. */
@Serializable
data class AgentSalesProduct(
    val name: String? = null,
    @SerialName("app_id") val appId: String? = null,
)
