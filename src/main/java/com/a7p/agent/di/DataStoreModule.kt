/*
 * Supplies one app-wide SessionDataStore, built from the application context so it outlives any
 * activity, and shared by every injection in the singleton component.
 */
package com.a7p.agent.di

import android.content.Context
import com.a7p.core.datastore.SessionDataStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {

    @Provides
    @Singleton
    fun provideSessionDataStore(@ApplicationContext context: Context): SessionDataStore = SessionDataStore(context)
}
