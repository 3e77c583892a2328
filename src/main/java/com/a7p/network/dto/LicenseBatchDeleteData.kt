/*
 * Holds the count from a batch license delete response, 0 when absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LicenseBatchDeleteData(val count: Int = 0)
