/*
 * Holds a single LicenseItem reply through ApiEnvelope; missing fields default to 0 or null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LicenseResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: LicenseItem? = null,
) : ApiEnvelope<LicenseItem>
