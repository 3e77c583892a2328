/*
 * Maps a throwable to a Chinese user-facing message. Known network exception types get fixed
 * texts. Other IOExceptions are classified by keywords in their message. Anything else reuses its
 * own non-blank message or falls back to a generic text.
 */
package com.a7p.network

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

/**
 * 将 Throwable 转为中文、可读的用户提示。
 */
fun Throwable.userMessage(): String = when (this) {
    is UnknownHostException -> "网络连接失败，请检查网络设置后重试"
    is SSLHandshakeException -> "网络安全连接失败，请稍后重试"
    is SocketTimeoutException -> "请求超时，请稍后重试"
    is ConnectException -> "无法连接服务器，请稍后重试"
    is HttpException -> "服务器异常，请稍后重试"
    is IOException -> {
        // The IOException subclasses above are matched first, so only other IOExceptions reach
        // this branch. The message is lowercased, and a null message becomes empty and ends in the
        // generic network text.
        val msg = message?.lowercase() ?: ""
        when {
            // DNS 解析失败
            "resolve host" in msg || "no address" in msg || "unable to resolve" in msg ->
                "网络连接失败，请检查网络设置后重试"
            "timeout" in msg -> "请求超时，请稍后重试"
            "failed to connect" in msg || "connection refused" in msg ||
                "connection reset" in msg -> "无法连接服务器，请稍后重试"
            else -> "网络异常，请检查网络连接后重试"
        }
    }
    // 非网络异常：若有非空白 message 直接透传，否则给通用提示
    else -> message?.takeIf { it.isNotBlank() } ?: "加载失败，请稍后重试"
}
