package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * A manufacturer that products can be filed under.
 */
@Serializable
data class ManufacturerDto(
    val id: Long = 0,
    val name: String = "",
)
