/*
 * Converts between stored decimal rates and percentage text. formatPercent multiplies by 100, and
 * parsePercent divides input in the 0–100 range by 100.
 */
package com.a7p.core.common

object RateUtil {
    fun formatPercent(rate: String?): String {
        val v = runCatching { rate?.toDoubleOrNull() ?: 0.0 }.getOrDefault(0.0) * 100
        // Whole values print without decimals, and others keep at most two digits, so 0.125 gives
        // 12.5%. A null or non-numeric rate gives 0%.
        return if (v % 1.0 == 0.0) "%.0f".format(v) + "%" else "%.2f".format(v).trimEnd('0').trimEnd('.') + "%"
    }

    /**
     * 解析用户输入的「百分比数」字符串为小数率。
     * "70" / "70%" / "7" → 0.70 / 0.70 / 0.07
     *
     * - 允许 0~100 之间的任意数字
     * - 允许尾部 % 号
     * - 输入越界或非数字返 null
     */
    fun parsePercent(text: String?): Double? {
        if (text.isNullOrBlank()) return null
        val cleaned = text.trim().removeSuffix("%").trim()
        val n = runCatching { cleaned.toDouble() }.getOrNull() ?: return null
        if (n < 0 || n > 100) return null
        // 四舍五入到 4 位小数，避免 70% → 0.7000000001
        return (n / 100.0 * 10000).let { Math.rint(it) / 10000 }
    }
}
