package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Top-level response wrapper for license generation.
 */
@Serializable
data class LicenseGenerateResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: LicenseGenerateData? = null,
) : ApiEnvelope<LicenseGenerateData>
