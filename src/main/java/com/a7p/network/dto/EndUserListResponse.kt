/*
 * Response envelope implementing ApiEnvelope with an EndUserListData payload.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let input missing code, message or data still decode.
 */
@Serializable
data class EndUserListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: EndUserListData? = null,
) : ApiEnvelope<EndUserListData>
