package com.a7p.agent

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * README's start command (not part of `mvn test`): starts the stand-in server and MainActivity under
 * Robolectric and saves what the screen shows to target/screenshots/start.png; with -Da7p.account and
 * -Da7p.password it then signs in and saves target/screenshots/main.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @get:Rule
    val compose = appComposeRule()

    @Test
    fun start() {
        val app = launchApp()
        compose.waitForText("登录")
        println("a7p: stand-in server at ${TestServer.server.apiBaseUrl}")
        println("a7p: screen saved to ${app.screenshot("start").absolutePath}")
        val account = System.getProperty("a7p.account") ?: return
        compose.signIn(account, System.getProperty("a7p.password").orEmpty())
        compose.waitForIdle()
        println("a7p: screen saved to ${app.screenshot("main").absolutePath}")
    }
}
