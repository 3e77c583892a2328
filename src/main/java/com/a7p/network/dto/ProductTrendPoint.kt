/*
 * Serializable date-and-amount pair; both fields have defaults, so decoding tolerates either being
 * absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProductTrendPoint(val date: String = "", val amount: Int = 0)
