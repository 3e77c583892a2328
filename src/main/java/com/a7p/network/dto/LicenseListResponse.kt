/*
 * Holds a paginated LicenseItem list reply; missing fields default to 0 or null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LicenseListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: Paginated<LicenseItem>? = null,
) : ApiEnvelope<Paginated<LicenseItem>>
