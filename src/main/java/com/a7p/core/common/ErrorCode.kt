/*
 * Integer error codes: 401, 403 and 500 match HTTP statuses, while 1000 and above mark network,
 * timeout, parse, role and empty conditions.
 */
package com.a7p.core.common

object ErrorCode {
    const val UNAUTHORIZED = 401
    const val FORBIDDEN = 403
    const val SERVER = 500
    const val NETWORK = 1000
    const val TIMEOUT = 1001
    const val PARSE = 2000
    const val UNKNOWN = -1
    const val ROLE_INVALID = 3000
    const val EMPTY = 3001
}
