/*
 * Shared test helpers: retrofit() builds a client with the app's settings, and ok() and err()
 * unwrap a Resource or fail the test with AssertionError.
 */
package com.a7p.network

import com.a7p.core.common.Resource
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Retrofit as a caller of the library builds it: the app's Json settings, a bearer token when given. */
fun retrofit(baseUrl: String, token: String? = null, client: OkHttpClient.Builder = OkHttpClient.Builder()): Retrofit {
    // Unknown keys are skipped, and nulls or unknown enum values fall back to defaults. Null
    // fields are not written, while default values are.
    val json = Json { ignoreUnknownKeys = true; coerceInputValues = true; explicitNulls = false; encodeDefaults = true }
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client.addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().apply { if (token != null) header("Authorization", "Bearer $token") }.build())
        }.build())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
}

/**
 * A Success whose data is null also throws here.
 */
fun <T> Resource<T>.ok(): T = (this as? Resource.Success)?.data ?: throw AssertionError("expected success, got $this")

fun Resource<*>.err(): Resource.Error = this as? Resource.Error ?: throw AssertionError("expected an error, got $this")
