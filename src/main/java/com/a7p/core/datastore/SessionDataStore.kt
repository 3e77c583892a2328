/*
 * Persists the session token, user info JSON and role as string preferences in the session
 * DataStore file. Each getter suspends for the data flow's first emission and returns the current
 * value or null.
 */
package com.a7p.core.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

/**
 * One store for the whole process: DataStore allows a single active instance per file.
 */
private val Context.sessionPreferences: DataStore<Preferences> by preferencesDataStore(name = "session")

private fun Context.getDataStore(): DataStore<Preferences> = sessionPreferences

/**
 * 会话 DataStore，保存登录 Token、用户信息与角色。
 */
class SessionDataStore(context: Context) {

    /**
     * All instances share the single store from the top-level delegate.
     */
    private val store: DataStore<Preferences> = context.getDataStore()

    companion object {
        private val KEY_TOKEN = stringPreferencesKey("session_token")
        private val KEY_USER_INFO = stringPreferencesKey("session_user_info")
        private val KEY_ROLE = stringPreferencesKey("session_role")
    }

    /**
     * Changes only the token; stored user info and role are kept.
     */
    suspend fun saveToken(token: String) {
        store.edit { it[KEY_TOKEN] = token }
    }

    suspend fun getToken(): String? = store.data.first()[KEY_TOKEN]

    /**
     * Writes all three keys in one atomic edit, so a reader never sees a new token beside old user
     * info.
     */
    suspend fun saveSession(token: String, userInfoJson: String, role: String) {
        store.edit {
            it[KEY_TOKEN] = token
            it[KEY_USER_INFO] = userInfoJson
            it[KEY_ROLE] = role
        }
    }

    suspend fun getUserInfoJson(): String? = store.data.first()[KEY_USER_INFO]

    suspend fun getRole(): String? = store.data.first()[KEY_ROLE]

    suspend fun clear() {
        // Removes every key in the file, not only these three.
        store.edit { it.clear() }
    }
}
