package com.a7p.core.common

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object MoneyUtil {
    /** Format backend yuan string with a currency prefix and thousands separators. */
    fun formatYuan(amount: String?, symbol: String = "¥"): String {
        val v = amount.safeBigDecimal()
        // DecimalFormat rounds half-even by default, so "1.005" shows 1.00. The add and multiply
        // methods round half-up instead.
        val fmt = DecimalFormat("#,##0.00")
        return "$symbol${fmt.format(v)}"
    }

    /** Pure numeric "0.00" — no thousands separators, no currency. */
    fun format(amount: String?): String {
        val v = amount.safeBigDecimal()
        return DecimalFormat("0.00").format(v)
    }

    /** Add two amount strings, rounded half-up to 2 decimals. */
    fun add(a: String?, b: String?): String {
        val v = a.safeBigDecimal()
        val d = b.safeBigDecimal()
        return v.add(d).setScale(2, RoundingMode.HALF_UP).toPlainString()
    }

    /** multiply: amount * count → "0.00" */
    fun multiply(amount: String?, count: Int): String =
        amount.safeBigDecimal().multiply(BigDecimal(count)).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /**
     * Null, blank or non-numeric input becomes zero, so every method returns 0.00 for it instead
     * of throwing.
     */
    private fun String?.safeBigDecimal(): BigDecimal =
        if (this.isNullOrBlank()) BigDecimal.ZERO
        else runCatching { BigDecimal(this) }.getOrDefault(BigDecimal.ZERO)
}
