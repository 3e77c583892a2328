/*
 * Serializable reply wrapping an AuthMeUser; keys missing from JSON decode as null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthMeResponse(
    val code: Int? = null,
    val message: String? = null,
    val data: AuthMeUser? = null,
)
