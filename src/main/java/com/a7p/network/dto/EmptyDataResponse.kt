package com.a7p.network.dto

import kotlinx.serialization.Serializable

/** Envelope that carries only a `code` and an optional `message`. */
@Serializable
data class EmptyDataResponse(
	override val code: Int = 0,
	override val message: String? = null,
) : CodeMessageEnvelope
