package com.a7p.agent

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** No Hilt Gradle plugin rewrites the superclass here, so the app extends the generated Hilt_AgentApp. */
@HiltAndroidApp(Application::class)
class AgentApp : Hilt_AgentApp()
