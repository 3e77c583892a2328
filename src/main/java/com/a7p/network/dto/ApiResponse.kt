package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Envelope for replies that have no response type of their own: {code, message, data}.
 */
@Serializable
data class ApiResponse<T>(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: T? = null,
) : ApiEnvelope<T>
