/*
 * Holds the composable pieces of the recharge screen: the title, back icon, amount field and the
 * result view for a created order. The amount field reads RechargeViewModel directly, while the QR
 * view draws only from the FinanceRechargeData it is given. The payment link is encoded with ZXing
 * into a BitMatrix and painted square by square on a Canvas, with the order number and amount
 * listed below it.
 */
package com.a7p.agent.feature.recharge

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.a7p.core.common.MoneyUtil
import com.a7p.network.dto.FinanceRechargeData
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.theme.lemonBrand
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

@Composable
fun rechargeTitle() {
    Text("充值")
}

@Composable
fun backIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
}

/**
 * The amount field. RechargeScreen hands over only the change callback, so the text and the
 * message (a rejected amount or a failed request) are read from the same RechargeViewModel, which
 * hiltViewModel() returns for this back stack entry.
 */
@Composable
fun rechargeAmountContent(onAmountChange: (String) -> Unit, model: RechargeViewModel = hiltViewModel()) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val error = state.error
    OutlinedTextField(
        value = state.amountText,
        onValueChange = onAmountChange,
        label = { Text("充值金额（元）") },
        singleLine = true,
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * The payment QR code drawn from qrUrl, with the order number and amount below it.
 */
@Composable
fun qrCodeContent(result: FinanceRechargeData) {
    // Keyed on qrUrl, so encoding runs again only when the link changes. A null or blank link, or
    // an encoding failure, all give a null matrix and show the error text instead.
    val matrix = remember(result.qrUrl) { result.qrUrl?.takeIf { it.isNotBlank() }?.let(::encodeQr) }
    if (matrix != null) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.size(220.dp)) {
                // Each module gets an equal share of the shorter canvas side. For example, a
                // 21-module code with the one-module margin on each side is 23 wide, so on the
                // 220dp square each cell is 220/23, about 9.6dp.
                val cell = size.minDimension / matrix.width
                // The white background is painted first, so light modules and the quiet zone stay
                // white under any theme; only dark modules are drawn over it.
                drawRect(Color.White)
                for (y in 0 until matrix.height) {
                    for (x in 0 until matrix.width) {
                        // matrix[x, y] is true for a dark module, and each one becomes a filled
                        // cell-sized square at its grid position.
                        if (matrix[x, y]) drawRect(Color.Black, topLeft = Offset(x * cell, y * cell), size = Size(cell, cell))
                    }
                }
            }
        }
        Text("请扫码完成支付", style = MaterialTheme.typography.bodyMedium, modifier = Modifier.fillMaxWidth())
    } else {
        Text("未获取到支付二维码", color = MaterialTheme.colorScheme.error)
    }
    // A missing order number is shown as "-".
    LabeledRow("订单号", result.outTradeNo ?: "-")
    LabeledRow("金额", MoneyUtil.formatYuan(result.amount), valueColor = lemonBrand.brandText)
}

// Width and height 0 give one cell per module plus a one-module quiet zone; the Canvas scales it.
private fun encodeQr(content: String): BitMatrix? = try {
    // Width and height 0 produce the matrix at its natural size, and the Canvas does the scaling.
    // An encoding failure returns null, which leads to the error text.
    QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, mapOf(EncodeHintType.MARGIN to 1))
} catch (e: WriterException) {
    null
}
