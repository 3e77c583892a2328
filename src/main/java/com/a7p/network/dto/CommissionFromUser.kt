/*
 * Serializable user id and names, each null when the JSON omits it.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class CommissionFromUser(
  val id: Long? = null,
  val username: String? = null,
  val nickname: String? = null,
)
