package com.a7p.core.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

/**
 * 会话 DataStore，保存登录 Token、用户信息与角色。
 */
class SessionDataStore(context: Context) {

    private val store: DataStore<Preferences> = context.getDataStore()

    companion object {
        private val KEY_TOKEN = PreferencesKeys.stringKey("session_token")
        private val KEY_USER_INFO = PreferencesKeys.stringKey("session_user_info")
        private val KEY_ROLE = PreferencesKeys.stringKey("session_role")
    }

    suspend fun saveToken(token: String) {
        store.edit { it[KEY_TOKEN] = token }
    }

    /**
     * Null until a token is saved, and again after clear().
     */
    suspend fun getToken(): String? = store.data.first()[KEY_TOKEN]

    suspend fun saveSession(token: String, userInfoJson: String, role: String) {
        // All three keys are written in one edit, so readers never see a new token with an old
        // user or role.
        store.edit {
            it[KEY_TOKEN] = token
            it[KEY_USER_INFO] = userInfoJson
            it[KEY_ROLE] = role
        }
    }

    suspend fun getUserInfoJson(): String? = store.data.first()[KEY_USER_INFO]

    suspend fun getRole(): String? = store.data.first()[KEY_ROLE]

    suspend fun clear() {
        // Removes every preference in this store, not only the session keys.
        store.edit { it.clear() }
    }
}
