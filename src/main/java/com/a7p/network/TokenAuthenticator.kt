/*
 * On an authentication challenge, clears the stored session in the background, signals expiry on
 * SessionEventBus, and declines to retry.
 */
package com.a7p.network

import com.a7p.core.datastore.SessionDataStore
import com.a7p.core.session.SessionEventBus
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * 当服务端返回 401 时，清除本地 token 并发出会话过期事件。
 */
class TokenAuthenticator @Inject constructor(
    private val sessionDataStore: SessionDataStore
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // 异步清除 token（非阻塞拦截回调线程）
        CoroutineScope(Dispatchers.IO).launch {
            // Errors while clearing are swallowed inside the detached coroutine.
            kotlin.runCatching { sessionDataStore.clear() }
        }
        // The signal is sent without waiting for the clear, so collectors may run before the token
        // is gone.
        SessionEventBus.emitSessionExpired()
        // Returning null makes OkHttp hand the 401 response to the caller.
        return null // 不重试
    }
}
