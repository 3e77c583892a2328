/*
 * Wraps a license card page in the ApiEnvelope contract of code, optional message and optional
 * page.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LicenseCardListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: LicenseCardListData? = null,
) : ApiEnvelope<LicenseCardListData>
