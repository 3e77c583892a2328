/*
 * Launches the app with no saved session on a 360×640dp screen and checks that the login screen
 * shows its account and password fields. It then takes a screenshot whose length must exceed 1000.
 */
package com.a7p.agent

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    @get:Rule
    val compose = appComposeRule()

    @Test
    fun withNoStoredSession_startsOnTheLoginScreen() {
        val app = launchApp()
        compose.waitForText("登录")
        compose.onNodeWithText("账号").assertIsDisplayed()
        compose.onNodeWithText("密码").assertIsDisplayed()
        assertTrue(app.screenshot("login").length() > 1000)
    }
}
