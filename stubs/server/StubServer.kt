/*
 * Stand-in for the app's server (the real one cannot be reached here), for tests and local runs.
 * Not the real server and not part of the app: its own code, written from the app's calls
 * (gaps/network.md §4), on the JDK's HTTP server and kotlinx-serialization's JSON tree; it uses
 * none of the app's classes, so a wire-format fault shows. Data lives in memory (Store.kt), seeded
 * small; every write changes what later reads return.
 *
 * This file: the server, routing, request/response plumbing and `main`.
 */
package stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Starts on 127.0.0.1 only; port 0 picks a free port. Each instance has its own freshly seeded data. */
class StubServer(port: Int = 0) {
    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    val port: Int get() = server.address.port
    val apiBaseUrl: String get() = "http://127.0.0.1:${this.port}/api/v2/"
    val rootUrl: String get() = "http://127.0.0.1:${this.port}/"

    internal val store = Store(rootUrl)
    private val router = Router().apply {
        authRoutes(store)
        agentRoutes(store)
        devRoutes(store)
        marketRoutes(store)
    }
    private var executor: ExecutorService? = null

    fun start(): StubServer {
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        executor = pool
        server.createContext("/") { handle(it) }
        server.executor = pool
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
        executor?.shutdownNow()
    }

    /** The last verification code sent to that account (the real server would e-mail it). */
    fun lastCode(username: String): String? = synchronized(store) { store.lastCode(username) }

    /** Forgets every bearer token, so the next authenticated call gets 401. */
    fun revokeAllTokens() = synchronized(store) { store.tokens.clear() }

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            synchronized(store) { router.dispatch(ex, store) }
        } catch (e: ApiError) {
            e.status to e.body
        } catch (e: Exception) {
            500 to obj("message" to "服务器内部错误: ${e.message}")
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    val server = StubServer(args.getOrNull(0)?.toInt() ?: 8080)
    server.store.onCode = { user, code -> println("verification code for $user: $code") }
    server.start()
    println("stand-in server (for tests and local runs) on 127.0.0.1:${server.port}")
    println("  API base:  ${server.apiBaseUrl}")
    println("  site root: ${server.rootUrl}")
    println("  accounts:  agent1 / agent123 (level-1 agent), agent2 / agent234 (level-2 agent under agent1),")
    println("             agent3 / agent345 (applicant, awaiting approval), dev1 / dev123 (developer)")
    Thread.currentThread().join()
}

// ─── errors ─────────────────────────────────────────────────────────────────────────────────────

class ApiError(val status: Int, val body: JsonObject) : RuntimeException(null, null, false, false)

fun unauthenticated(): Nothing = throw ApiError(401, obj("message" to "Unauthenticated."))
fun forbidden(message: String): Nothing = throw ApiError(403, obj("message" to message))
fun notFound(message: String = "资源不存在"): Nothing = throw ApiError(404, obj("message" to message))

/** 422 in the shape the app's ValidationErrorResponse reads: {message, errors: {field: [msg]}}. */
fun invalid(field: String, message: String): Nothing =
    throw ApiError(422, obj("message" to message, "errors" to mapOf(field to listOf(message))))

// ─── JSON ───────────────────────────────────────────────────────────────────────────────────────

/** A JSON object; null values are left out (the app's DTOs default every nullable key). */
fun obj(vararg kv: Pair<String, Any?>): JsonObject =
    JsonObject(LinkedHashMap<String, JsonElement>().apply { for ((k, v) in kv) if (v != null) put(k, js(v)) })

fun js(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is BigDecimal -> error("amounts go out as strings (.yuan / .rate)")
    is Number -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(LinkedHashMap<String, JsonElement>().apply {
        for ((k, e) in v) if (e != null) put(k.toString(), js(e))
    })
    is Iterable<*> -> JsonArray(v.map { js(it) })
    else -> error("no JSON form for ${v::class}")
}

/** Envelope with data: {code: 0, message, data}. */
fun ok(data: Any?, message: String = "success"): JsonObject = obj("code" to 0, "message" to message, "data" to data)

/** Envelope without data: {code: 0, message}. */
fun done(message: String): JsonObject = obj("code" to 0, "message" to message)

// ─── routing ────────────────────────────────────────────────────────────────────────────────────

const val V2 = "api/v2/"

class Route(val method: String, val segments: List<String>, val auth: Boolean, val handler: Call.() -> JsonObject)

class Router {
    private val routes = mutableListOf<Route>()

    private fun add(method: String, path: String, auth: Boolean, h: Call.() -> JsonObject) {
        routes += Route(method, path.split('/'), auth, h)
    }
    fun get(path: String, auth: Boolean = true, h: Call.() -> JsonObject) = add("GET", path, auth, h)
    fun post(path: String, auth: Boolean = true, h: Call.() -> JsonObject) = add("POST", path, auth, h)
    fun put(path: String, auth: Boolean = true, h: Call.() -> JsonObject) = add("PUT", path, auth, h)
    fun delete(path: String, auth: Boolean = true, h: Call.() -> JsonObject) = add("DELETE", path, auth, h)

    fun dispatch(ex: HttpExchange, store: Store): Pair<Int, JsonObject> {
        val segs = ex.requestURI.rawPath.trim('/').split('/').filter { it.isNotEmpty() }
            .map { URLDecoder.decode(it, Charsets.UTF_8) }
        var pathMatched = false
        for (r in routes) {
            val params = match(r.segments, segs) ?: continue
            pathMatched = true
            if (r.method != ex.requestMethod.uppercase()) continue
            val call = Call(params, parseQuery(ex.requestURI.rawQuery), readBody(ex), store)
            call.remote = ex.remoteAddress.address.hostAddress
            call.token = ex.requestHeaders.getFirst("Authorization")
                ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
            if (r.auth) call.user = call.token?.let { store.tokens[it] }?.let { store.userById(it) } ?: unauthenticated()
            return 200 to r.handler(call)
        }
        if (pathMatched) return 405 to obj("message" to "Method Not Allowed")
        return 404 to obj("message" to "Not Found")
    }

    private fun match(pattern: List<String>, segs: List<String>): Map<String, String>? {
        if (pattern.size != segs.size) return null
        val params = HashMap<String, String>()
        for (i in pattern.indices) {
            val p = pattern[i]
            if (p.startsWith("{")) params[p.trim('{', '}')] = segs[i] else if (p != segs[i]) return null
        }
        return params
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val k = it.substringBefore('=')
            val v = if ('=' in it) it.substringAfter('=') else ""
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }

    private fun readBody(ex: HttpExchange): JsonObject {
        val text = ex.requestBody.use { it.readBytes() }.toString(Charsets.UTF_8)
        if (text.isBlank()) return JsonObject(emptyMap())
        val el = runCatching { Json.parseToJsonElement(text) }.getOrNull()
        return el as? JsonObject ?: throw ApiError(400, obj("message" to "请求体不是 JSON 对象"))
    }
}

/** One request: path params, query, JSON body, and (for authenticated routes) the caller. */
class Call(val params: Map<String, String>, val query: Map<String, String>, val body: JsonObject, val store: Store) {
    var user: User? = null
    var token: String? = null
    var remote: String = ""

    val me: User get() = user ?: unauthenticated()

    fun pathId(name: String = "id"): Long = params[name]?.toLongOrNull() ?: notFound()

    fun q(name: String): String? = query[name]?.takeIf { it.isNotBlank() }
    fun qInt(name: String): Int? = q(name)?.let { it.toIntOrNull() ?: invalid(name, "$name 必须是整数") }
    fun qLong(name: String): Long? = q(name)?.let { it.toLongOrNull() ?: invalid(name, "$name 必须是整数") }

    fun has(key: String): Boolean = body[key] != null && body[key] !is JsonNull
    private fun prim(key: String): JsonPrimitive? = when (val e = body[key]) {
        null, is JsonNull -> null
        is JsonPrimitive -> e
        else -> invalid(key, "$key 格式不正确")
    }

    /** Optional string; blank counts as absent. */
    fun str(key: String): String? = prim(key)?.content?.trim()?.takeIf { it.isNotEmpty() }
    fun reqStr(key: String, label: String): String = str(key) ?: invalid(key, "请填写$label")
    /** A password: taken as sent, not trimmed. */
    fun secret(key: String, label: String): String = prim(key)?.content?.takeIf { it.isNotEmpty() } ?: invalid(key, "请填写$label")
    fun num(key: String): BigDecimal? =
        prim(key)?.content?.trim()?.takeIf { it.isNotEmpty() }?.let { it.toBigDecimalOrNull() ?: invalid(key, "$key 必须是数字") }
    fun reqNum(key: String, label: String): BigDecimal = num(key) ?: invalid(key, "请填写$label")
    fun int(key: String): Int? = num(key)?.let { runCatching { it.intValueExact() }.getOrNull() ?: invalid(key, "$key 必须是整数") }
    fun reqInt(key: String, label: String): Int = int(key) ?: invalid(key, "请填写$label")
    fun long(key: String): Long? = num(key)?.let { runCatching { it.longValueExact() }.getOrNull() ?: invalid(key, "$key 必须是整数") }
    fun reqLong(key: String, label: String): Long = long(key) ?: invalid(key, "请填写$label")
    fun bool(key: String): Boolean? = prim(key)?.content?.let {
        when (it.lowercase()) { "true", "1" -> true; "false", "0" -> false; else -> invalid(key, "$key 必须是布尔值") }
    }

    /** One page of [items] as {current_page, per_page, data, last_page, total, from, to} (from/to left out where the DTO has none). */
    fun <T> page(items: List<T>, defaultPerPage: Int, fromTo: Boolean = true, item: (T) -> Any?): JsonObject {
        val per = qInt("per_page") ?: defaultPerPage
        if (per !in 1..100) invalid("per_page", "per_page 需在 1-100 之间")
        val page = qInt("page") ?: 1
        if (page < 1) invalid("page", "page 需不小于 1")
        val offset = (page - 1).toLong() * per
        val slice = if (offset >= items.size) emptyList() else items.subList(offset.toInt(), minOf(items.size, offset.toInt() + per))
        return obj(
            "current_page" to page,
            "per_page" to per,
            "data" to slice.map(item),
            "last_page" to maxOf(1, (items.size + per - 1) / per),
            "total" to items.size,
            "from" to if (slice.isEmpty() || !fromTo) null else offset.toInt() + 1,
            "to" to if (slice.isEmpty() || !fromTo) null else offset.toInt() + slice.size,
        )
    }
}
