/*
 * Models the reply to a batch license delete as an ApiEnvelope for kotlinx.serialization.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Fields missing from the JSON decode as code 0, with null message and data.
 */
@Serializable
data class LicenseBatchDeleteResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: LicenseBatchDeleteData? = null,
) : ApiEnvelope<LicenseBatchDeleteData>
