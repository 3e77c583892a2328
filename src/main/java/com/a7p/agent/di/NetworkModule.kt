/*
 * Builds the HTTP stack for Hilt: a lenient Json feeds Retrofit's converter, the OkHttp client
 * adds the auth interceptor and token authenticator, and the shared Retrofit creates AgentApi and
 * AuthApi. Repository interfaces are bound to their implementations here, so callers inject only
 * the interfaces.
 */
package com.a7p.agent.di

import com.a7p.network.ApiConfig
import com.a7p.network.AuthInterceptor
import com.a7p.network.TokenAuthenticator
import com.a7p.network.repository.AgentRepository
import com.a7p.network.repository.AgentRepositoryImpl
import com.a7p.network.repository.AuthRepository
import com.a7p.network.repository.AuthRepositoryImpl
import com.a7p.network.service.AgentApi
import com.a7p.network.service.AuthApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        // Unknown server fields are skipped, a null for a non-null field that has a default falls
        // back to that default, absent nullable fields read as null, and default values are still
        // encoded when sending.
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
        encodeDefaults = true
    }

    /**
     * The interceptor sees every request, while OkHttp calls the authenticator only when a
     * response comes back 401.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor,
        tokenAuthenticator: TokenAuthenticator,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .authenticator(tokenAuthenticator)
        .build()

    /** The system property a7p.baseUrl, when set, replaces ApiConfig.baseUrl (e.g. a local server). */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("a7p.baseUrl") ?: ApiConfig.baseUrl)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    /**
     * Unscoped, so each injection point gets its own retrofit.create proxy, while the Retrofit
     * behind it is shared.
     */
    @Provides
    fun provideAgentApi(retrofit: Retrofit): AgentApi = retrofit.create(AgentApi::class.java)

    @Provides
    fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

    @Provides
    fun provideAgentRepository(impl: AgentRepositoryImpl): AgentRepository = impl

    @Provides
    fun provideAuthRepository(impl: AuthRepositoryImpl): AuthRepository = impl
}
