/*
 * Parses and formats backend timestamp strings. normalizeTimestamp drops a T separator, a trailing
 * Z and an all-digit fraction. The parsers then read the first 19 characters as yyyy-MM-dd
 * HH:mm:ss, in UTC or in a given zone. formatDateTime shows Z-suffixed values in Shanghai time and
 * pads shorter values to full seconds.
 */
package com.a7p.core.common

import java.text.SimpleDateFormat
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Timestamps ending in "Z" are parsed as UTC and displayed in Asia/Shanghai,
 * falling back to the system zone if that zone is unavailable.
 */
private val SHANGHAI_ZONE: ZoneId =
    runCatching { ZoneId.of("Asia/Shanghai") }.getOrDefault(ZoneId.systemDefault())

fun String?.formatDateTime(): String {
    if (isNullOrBlank()) return "-"
    // ISO with explicit Z → render in Shanghai.
    val parsed = if (trim().endsWith("Z", ignoreCase = true)) {
        // The UTC millis are rewritten in Shanghai time, so 08:00:00Z shows as 16:00:00. If
        // parsing yields null, the code falls through to plain padding.
        parseDateTimeToMillis(this)?.let { millis ->
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone(SHANGHAI_ZONE)
            }
            fmt.format(Date(millis))
        }
    } else null
    if (parsed != null) return parsed
    val t = normalizeTimestamp(this)
    // A 16-character value (yyyy-MM-dd HH:mm) gets :00 and a 10-character date gets midnight. Any
    // other length is returned as normalized, without checks.
    return when (t.length) {
        19 -> t
        16 -> "$t:00"
        10 -> "$t 00:00:00"
        else -> t
    }
}

/**
 * The same as [String.formatDateTime], for callers that pass the timestamp as an argument.
 */
@JvmName("formatDateTimeOf")
fun formatDateTime(raw: String?): String = raw.formatDateTime()

fun parseDateTimeToMillis(raw: String?): Long? {
    if (raw.isNullOrBlank()) return null
    val normalized = normalizeTimestamp(raw)
    // A date alone yields null. Longer strings are cut to 19 characters, which drops any offset or
    // non-digit fraction.
    if (normalized.length < 19) return null
    val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    return try {
        fmt.parse(normalized.substring(0, 19))?.time
    } catch (e: Exception) {
        null
    }
}

fun parseDateTimeToMillisInZone(raw: String?, zoneId: ZoneId = SHANGHAI_ZONE): Long? {
    if (raw.isNullOrBlank()) return null
    val normalized = normalizeTimestamp(raw)
    if (normalized.length < 19) return null
    return try {
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone(zoneId)
        }
        fmt.parse(normalized.substring(0, 19))?.time
    } catch (e: Exception) {
        null
    }
}

fun isExpiredAt(raw: String?): Boolean {
    // A missing or unparseable value counts as not expired, and the timestamp is read as UTC even
    // without a Z.
    val millis = parseDateTimeToMillis(raw) ?: return false
    return millis <= System.currentTimeMillis()
}

private fun normalizeTimestamp(raw: String): String {
    val compact = raw
        .replace('T', ' ')
        .removeSuffix("Z")
        .trim()

    val dotIndex = compact.indexOf('.')
    // With no dot, or a dot at index 0, the string is returned as is.
    if (dotIndex <= 0) return compact

    val fraction = compact.substring(dotIndex + 1)
    // Only an all-digit fraction is removed, so 12:30:45.123 becomes 12:30:45.
    if (fraction.all { it.isDigit() }) {
        return compact.substring(0, dotIndex)
    }
    return compact
}
