/*
 * Request body listing the license ids to delete in one batch.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LicenseBatchDeleteRequest(val ids: List<Long>)
