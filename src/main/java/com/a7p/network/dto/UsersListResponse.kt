/*
 * Envelope for a paginated list of user items, with a code and a message.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding proceed when any field is missing from the payload.
 */
@Serializable
data class UsersListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: Paginated<UsersListItem>? = null,
) : ApiEnvelope<Paginated<UsersListItem>>
