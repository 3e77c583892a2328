/*
 * Login request body; the account is serialized under the JSON key "username".
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthLoginRequest(
    @SerialName("username")
    val account: String,
    val password: String
)
