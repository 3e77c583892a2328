/*
 * Holds one user entry decoded from JSON by kotlinx.serialization, mapping snake_case keys to
 * camelCase properties via @SerialName, with a nested ProductNested and a list of
 * LicenseActivation records.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes as 0, null or an empty list, and a
 * missing id reads the same as id 0. Timestamps such as expiredAt stay as raw strings and are not
 * parsed here.
 */
@Serializable
data class UsersListItem(
    val id: Long = 0,
    @SerialName("product_id") val productId: Long = 0,
    val username: String? = null,
    val password: String? = null,
    @SerialName("oauth_provider") val oauthProvider: String? = null,
    @SerialName("open_id") val openId: String? = null,
    @SerialName("device_id") val deviceId: String? = null,
    @SerialName("device_name") val deviceName: String? = null,
    @SerialName("bind_count") val bindCount: Int = 0,
    val ip: String? = null,
    val extra: String? = null,
    val remark: String? = null,
    val status: Int = 0,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val token: String? = null,
    @SerialName("heartbeat_at") val heartbeatAt: String? = null,
    @SerialName("license_key") val licenseKey: String? = null,
    @SerialName("card_type") val cardType: String? = null,
    @SerialName("expired_at") val expiredAt: String? = null,
    @SerialName("activated_at") val activatedAt: String? = null,
    @SerialName("product_name") val productName: String? = null,
    val product: ProductNested? = null,
    val activations: List<LicenseActivation> = emptyList(),
)
