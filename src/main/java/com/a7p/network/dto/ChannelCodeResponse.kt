/*
 * Serializable ApiEnvelope carrying ChannelCodeData; defaults let replies missing any key still
 * decode, with code becoming 0.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChannelCodeResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: ChannelCodeData? = null,
) : ApiEnvelope<ChannelCodeData>
