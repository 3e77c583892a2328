/*
 * Decodes a commission list response into the shared API envelope using kotlinx serialization.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when code, message or data is missing.
 */
@Serializable
data class CommissionListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: CommissionListData? = null,
) : ApiEnvelope<CommissionListData>
