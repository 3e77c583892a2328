/*
 * Represents a load as loading, success with data, or error with code, message and optional cause.
 */
package com.a7p.core.common

/**
 * 通用资源状态封装：加载/成功/失败。
 */
sealed interface Resource<out T> {
    data class Success<T>(val data: T) : Resource<T>
    data class Error(val code: Int = ErrorCode.UNKNOWN, val message: String = "未知错误", val throwable: Throwable? = null) : Resource<Nothing>
    data object Loading : Resource<Nothing>

    companion object {
        fun <T> success(data: T): Resource<T> = Success(data)
        /**
         * Unlike the Error constructor, this factory requires a message and returns the interface
         * type.
         */
        fun error(code: Int = ErrorCode.UNKNOWN, message: String, throwable: Throwable? = null): Resource<Nothing> =
            Error(code, message, throwable)
        fun loading(): Resource<Nothing> = Loading
    }
}
