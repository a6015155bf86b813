package com.selvario.network.apiresult

/**
 * State of one server call as a repository flow emits it: Loading first, then Success or Error.
 */
sealed class ResponseStatus<T> {
    class Loading<T> : ResponseStatus<T>()
    data class Success<T>(val data: T?) : ResponseStatus<T>()
    data class Error<T>(val errorMessage: String) : ResponseStatus<T>()
}
