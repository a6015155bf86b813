package com.selvario.network.client

import com.selvario.constant.NetworkConstant
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.MessageResponse
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json

val networkJson = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
}

/**
 * The app's HTTP client: JSON bodies, the backend as base URL and the stored session token as
 * bearer token on every request.
 */
fun createHttpClient(localStore: SLocalStoreRepository): HttpClient = HttpClient(CIO) {
    expectSuccess = false
    install(ContentNegotiation) { json(networkJson) }
    defaultRequest {
        url(NetworkConstant.BASE_URL)
        localStore.getDataSync("token")?.let { bearerAuth(it) }
    }
}

suspend inline fun <reified B> HttpClient.postJson(path: String, body: B): HttpResponse = post(path) {
    contentType(ContentType.Application.Json)
    setBody(body)
}

/**
 * Turns one server call into Loading, then Success with the decoded body, or Error with the
 * server's message (or the failure's).
 */
inline fun <reified T> apiCall(crossinline call: suspend () -> HttpResponse): Flow<ResponseStatus<T>> = flow {
    emit(ResponseStatus.Loading())
    val response = call()
    if (response.status.isSuccess()) {
        emit(ResponseStatus.Success(response.body<T>()))
    } else {
        val message = runCatching { response.body<MessageResponse>().message }.getOrNull()
        emit(ResponseStatus.Error(message ?: response.status.description))
    }
}.catch { emit(ResponseStatus.Error(it.message ?: "Something went wrong")) }.flowOn(provideIoDispatcher())
