package com.a7p.core.util

// ── 空值保护 ──
/** 空值/空白时返回默认值 */
fun String?.orNA(default: String = "N/A"): String =
    if (this.isNullOrBlank()) default else this

// ── 脱敏保护边界 ──
/**
 * 前 keepHead 位 + 星号 + 后 keepTail 位；
 * 若总长度 <= keepHead + keepTail，则全部显示（不脱敏）。
 */
fun String?.maskKeepEdges(keepHead: Int = 3, keepTail: Int = 2): String {
    if (this == null) return ""
    // Example: "13812345678" gives "138******78" (11 - 3 - 2 = 6 stars). Null gives "", not "N/A".
    if (length <= keepHead + keepTail) return this
    val head = take(keepHead)
    val tail = takeLast(keepTail)
    val stars = "*".repeat(length - keepHead - keepTail)
    return "$head$stars$tail"
}
