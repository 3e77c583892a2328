package com.a7p.agent

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ActivityScenario
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.ExternalResource
import stubserver.obj

/**
 * The stand-in's HTTP API called as another device of the same users would, to put records on the
 * server (more than a page) before the app lists them.
 */
object StandInApi {
    private val http = OkHttpClient()
    private var seq = 0

    /** A user name no earlier call in this JVM has made. */
    fun uniqueName(prefix: String) = prefix + (System.currentTimeMillis() % 10_000_000) + "x" + seq++

    fun call(method: String, path: String, token: String? = null, body: JsonObject? = null): JsonObject {
        val url = if (path.startsWith("http")) path else TestServer.server.apiBaseUrl + path
        val req = Request.Builder().url(url).method(method, body?.toString()?.toRequestBody("application/json".toMediaType()))
        token?.let { req.header("Authorization", "Bearer $it") }
        http.newCall(req.build()).execute().use { r ->
            val json = Json.parseToJsonElement(r.body!!.string()).jsonObject
            check(r.isSuccessful) { "$method $path -> ${r.code} $json" }
            return json
        }
    }

    fun data(json: JsonObject): JsonObject = json["data"]!!.jsonObject

    fun login(user: String, password: String): String =
        data(call("POST", "auth/login", body = obj("username" to user, "password" to password)))["token"]!!.jsonPrimitive.content

    /** A sub-agent of the signed-in agent; returns its id. */
    fun createSubAgent(token: String, username: String, password: String, email: String? = null): Long =
        data(call("POST", "agent/subagents", token, obj("username" to username, "password" to password, "email" to email, "commission_rate" to "0.1")))["id"]!!
            .jsonPrimitive.content.toLong()

    /** Tops up the wallet: an order, then its payment page opened (the stand-in's payment). */
    fun recharge(token: String, amount: String) {
        call("GET", data(call("POST", "agent/finance/recharge", token, obj("amount" to amount)))["qr_url"]!!.jsonPrimitive.content)
    }
}

/**
 * Starts the app's screens for a test and closes them after it. Before and after, it applies global
 * snapshot writes left unapplied (e.g. by a focused text field torn down with its screen): pending,
 * they keep the next test from ever going idle.
 */
class Screens : ExternalResource() {
    private val opened = mutableListOf<ActivityScenario<MainActivity>>()

    fun open(launch: () -> ActivityScenario<MainActivity> = ::launchApp) = launch().also { opened += it }

    override fun before() = Snapshot.sendApplyNotifications()

    override fun after() {
        opened.forEach { it.close() }
        Snapshot.sendApplyNotifications()
    }
}

/** Taps the tab or filter chip labelled [label]. */
fun ComposeTestRule.select(label: String) {
    waitUntil(10_000) { onAllNodes(hasText(label) and isSelectable()).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(hasText(label) and isSelectable()).onFirst().performClick()
}

/** Swipes the lazy list up, as a reader scrolls, until [text] shows (later pages load on the way). */
fun ComposeTestRule.scrollUntilText(text: String, timeoutMs: Long = 30_000) {
    waitUntil(timeoutMs) {
        onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty().also { found ->
            if (!found) onAllNodes(hasScrollToIndexAction()).onFirst().performTouchInput { swipeUp() }
        }
    }
}
