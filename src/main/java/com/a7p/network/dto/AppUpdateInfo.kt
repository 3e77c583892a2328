/*
 * Describes an available app update, decoded from serialized data.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization accepts input that omits any key.
 */
@Serializable
data class AppUpdateInfo(
    val version: String = "",
    val versionCode: Int = 0,
    val force: Boolean = false,
    val title: String? = null,
    val updateMessage: String? = null,
    val downloadUrl: String? = null,
    val fileSize: Long = 0,
    val publishTime: String? = null
)
