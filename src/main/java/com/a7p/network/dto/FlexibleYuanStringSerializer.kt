/*
 * Reads a money value sent as either a JSON string or a JSON number into a nullable String, and
 * writes it back as a JSON string.
 */
package com.a7p.network.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/** 以字符串或数字解析「人民币（元）」，缺失、null 或空白字符串为 null。 */
object FlexibleYuanStringSerializer : KSerializer<String?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("FlexibleYuanString", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): String? {
        // Outside JSON formats the value is read as a plain string, and any decode failure gives
        // null instead of throwing.
        val jd = decoder as? JsonDecoder ?: return runCatching { decoder.decodeString() }.getOrNull()
        val el = jd.decodeJsonElement()
        if (el is JsonNull) return null
        // Arrays and objects also give null.
        val p = el as? JsonPrimitive ?: return null
        return if (p.isString) {
            p.content.takeIf { it.isNotBlank() }
        } else {
            // Numbers keep their literal text, so 12.50 becomes "12.50".
            p.content
        }
    }

    override fun serialize(encoder: Encoder, value: String?) {
        if (encoder is JsonEncoder) {
            // Null is written as an empty string, which deserialize reads back as null.
            encoder.encodeJsonElement(JsonPrimitive(value ?: ""))
        } else {
            encoder.encodeString(value.orEmpty())
        }
    }
}
