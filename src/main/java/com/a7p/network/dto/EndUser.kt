package com.a7p.network.dto

import kotlinx.serialization.Serializable

/** An end user of a product: the same record as an entry of dev/users-list. */
typealias EndUser = UsersListItem

/** The end user that an activation belongs to. */
@Serializable
data class EndUserNested(
    val id: Long? = null,
    val username: String? = null,
)
