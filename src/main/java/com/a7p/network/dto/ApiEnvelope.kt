package com.a7p.network.dto

/**
 * Envelope that carries a [data] payload alongside its code and message.
 */
interface ApiEnvelope<T> : CodeMessageEnvelope {
    /**
     * Nullable whatever T is, so any payload may be absent.
     */
    val data: T?
}
