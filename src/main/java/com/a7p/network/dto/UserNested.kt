/*
 * Serializable user record; every field has a default, and penName uses the JSON key pen_name.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserNested(
    val id: Long = 0,
    val username: String? = null,
    @SerialName("pen_name") val penName: String? = null,
    val email: String? = null,
    val status: Int = 0,
)
