/*
 * Holds one license activation record as decoded from JSON, with its nested end user, keeping
 * timestamps and status as raw strings without parsing them.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional: an absent
 * "id" decodes to 0 and any other absent key to null. The snake_case JSON names are mapped through
 * SerialName.
 */
@Serializable
data class LicenseActivation(
    val id: Long = 0,
    @SerialName("license_id") val licenseId: Long? = null,
    @SerialName("end_user_id") val endUserId: Long? = null,
    @SerialName("device_id") val deviceId: String? = null,
    val ip: String? = null,
    val status: String? = null,
    @SerialName("activated_at") val activatedAt: String? = null,
    @SerialName("expired_at") val expiredAt: String? = null,
    @SerialName("heartbeat_at") val heartbeatAt: String? = null,
    val token: String? = null,
    @SerialName("login_type") val loginType: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("end_user") val endUser: EndUserNested? = null,
)
