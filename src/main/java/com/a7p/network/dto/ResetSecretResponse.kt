/*
 * Wraps ResetSecretData in the ApiEnvelope shape; every field defaults when missing from JSON.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ResetSecretResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: ResetSecretData? = null,
) : ApiEnvelope<ResetSecretData>
