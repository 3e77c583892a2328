/*
 * Update-check reply in the shared envelope; any JSON field left out decodes as code 0 or null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: AppUpdateInfo? = null
) : ApiEnvelope<AppUpdateInfo>
