package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Validation error response: an optional message and, per field name,
 * the list of error messages for that field.
 */
@Serializable
data class ValidationErrorResponse(
    val message: String? = null,
    val errors: Map<String, List<String>>? = null,
)
