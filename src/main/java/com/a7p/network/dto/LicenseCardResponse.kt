/*
 * Decodes a response envelope carrying an optional LicenseCard; keys absent from the JSON fall
 * back to defaults.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LicenseCardResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: LicenseCard? = null,
) : ApiEnvelope<LicenseCard>
