package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * One node of the product category tree; a leaf has no children.
 */
@Serializable
data class CategoryTreeNodeDto(
    val id: Long = 0,
    val name: String = "",
    val children: List<CategoryTreeNodeDto> = emptyList(),
)
