/*
 * JSON product summary whose absent fields default to id 0 or null; it also implements
 * java.io.Serializable.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductNested(
    val id: Long = 0,
    val name: String? = null,
    @SerialName("version_name") val versionName: String? = null,
    @SerialName("app_id") val appId: String? = null
) : java.io.Serializable
