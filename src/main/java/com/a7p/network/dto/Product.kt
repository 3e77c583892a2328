/*
 * Holds one product record as a kotlinx.serialization data class, mapping the snake_case keys of a
 * JSON object onto camelCase Kotlin properties through @SerialName. Every property declares a
 * default, so kotlinx.serialization treats each key as optional and a missing key takes its
 * default value. Nullable properties default to null, while non-null text defaults to an empty
 * string and numbers default to zero.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Most on/off switches, such as regLimitEnabled and bindEnabled, are Strings that default to "0",
 * but marketEnabled is an Int, so code that reads them must compare text for the former and
 * numbers for the latter. For example, decoding {"id": 5, "name": "A"} gives id 5, name "A",
 * maxDevices 0, regLimitEnabled "0" and slug null. Price and salesAmount are Strings, not numbers,
 * so any arithmetic on them needs an explicit parse first.
 */
@Serializable
data class Product(
    val id: Long = 0L,
    @SerialName("user_id")              val userId: Long = 0L,
    val name: String = "",
    val slug: String? = null,
    @SerialName("app_id")               val appId: String = "",
    @SerialName("app_secret")           val appSecret: String = "",
    val description: String? = null,
    val version: String = "",
    @SerialName("version_name")         val versionName: String? = null,
    @SerialName("version_status")       val versionStatus: String = "",
    @SerialName("version_data")         val versionData: String? = null,
    @SerialName("download_url")         val downloadUrl: String? = null,
    @SerialName("max_devices")          val maxDevices: Int = 0,
    @SerialName("reg_limit_per_ip")     val regLimitPerIp: Int = 0,
    @SerialName("reg_limit_enabled")    val regLimitEnabled: String = "0",
    @SerialName("blacklist_enabled")    val blacklistEnabled: String = "0",
    @SerialName("bind_enabled")         val bindEnabled: String = "0",
    @SerialName("bind_times")           val bindTimes: Int = 0,
    @SerialName("sign_algo")            val signAlgo: String = "",
    @SerialName("license_prefix")       val licensePrefix: String? = null,
    @SerialName("license_segments")     val licenseSegments: Int = 0,
    @SerialName("billing_mode")         val billingMode: String = "",
    @SerialName("default_points")       val defaultPoints: Int = 0,
    @SerialName("daily_points")         val dailyPoints: Int = 0,
    @SerialName("agent_recharge_enabled") val agentRechargeEnabled: String = "0",
    @SerialName("referral_enabled")     val referralEnabled: String = "0",
    @SerialName("referral_days")        val referralDays: Int = 0,
    @SerialName("transfer_enabled")     val transferEnabled: String = "0",
    @SerialName("agent_count")          val agentCount: Int = 0,
    val status: String = "",
    @SerialName("market_enabled")       val marketEnabled: Int = 0,
    @SerialName("market_cover")         val marketCover: String? = null,
    @SerialName("market_intro")         val marketIntro: String? = null,
    @SerialName("market_category")      val marketCategory: String? = null,
    @SerialName("market_status")        val marketStatus: String? = null,
    @SerialName("reject_reason")        val rejectReason: String? = null,
    @SerialName("channel_code")         val channelCode: String? = null,
    @SerialName("created_at")           val createdAt: String = "",
    @SerialName("updated_at")           val updatedAt: String = "",
    val price: String? = null,
    val stock: Int = 0,
    @SerialName("card_types")           val cardTypes: Int = 0,
    @SerialName("sold_licenses")        val soldLicenses: Int = 0,
    @SerialName("sales_amount")         val salesAmount: String? = null,
    @SerialName("sales_count")          val salesCount: Int = 0
)
