/*
 * Serializable login reply whose fields all default to null, so JSON missing any key still
 * decodes.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthLoginResponse(
    val code: Int? = null,
    val message: String? = null,
    val data: Data? = null,
) {
    @Serializable
    data class Data(
        val token: String? = null,
    )
}
