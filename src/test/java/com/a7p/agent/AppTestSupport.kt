package com.a7p.agent

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.a7p.core.datastore.SessionDataStore
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestDispatcher
import stubserver.StubServer

/** One stand-in server for the whole test JVM; the app reads its address from a7p.baseUrl. */
object TestServer {
    val server: StubServer by lazy {
        StubServer().start().also { System.setProperty("a7p.baseUrl", it.apiBaseUrl) }
    }
}

/**
 * The rule for tests that start the app. Effects run on a StandardTestDispatcher, so a LaunchedEffect
 * that resumes after I/O continues on the main thread, as it does on a device (the default unconfined
 * test dispatcher would go on in the I/O thread, where navigation throws). Its queued tasks also run
 * whenever the main looper idles (see launchApp), or performScrollTo would wait forever for its scroll.
 */
@OptIn(ExperimentalTestApi::class)
fun appComposeRule(): ComposeTestRule = StandardTestDispatcher().let { effects = it; createEmptyComposeRule(it) }

private lateinit var effects: TestDispatcher

/** Starts MainActivity with no stored session, against the stand-in server. */
fun launchApp(): ActivityScenario<MainActivity> {
    TestServer.server
    runBlocking { SessionDataStore(ApplicationProvider.getApplicationContext()).clear() }
    Looper.getMainLooper().queue.addIdleHandler { effects.scheduler.runCurrent(); true }
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10_000) {
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
}

/** Signs in through the login screen, as a user would, and waits for the main screen's tab bar. */
fun ComposeTestRule.signIn(account: String, password: String) {
    waitForText("登录")
    onNodeWithText("账号").performTextInput(account)
    onNodeWithText("密码").performTextInput(password)
    onNodeWithText("登录", useUnmergedTree = true).performClick()
    waitForText("首页")
}

/** Writes what the activity shows as a PNG under target/screenshots. */
fun ActivityScenario<MainActivity>.screenshot(name: String): File {
    var file: File? = null
    onActivity { activity ->
        val view = activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        file = File("target/screenshots/$name.png").apply {
            parentFile?.mkdirs()
            outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
    return file!!
}
