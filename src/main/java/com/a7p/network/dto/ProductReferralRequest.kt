/*
 * Referral settings request body: the enabled flag is sent as a string, default "0", beside a day
 * count.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductReferralRequest(
    @SerialName("referral_enabled") val referralEnabled: String = "0",
    @SerialName("referral_days") val referralDays: Int = 0
)
