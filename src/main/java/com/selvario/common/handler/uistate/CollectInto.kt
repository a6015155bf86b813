package com.selvario.common.handler.uistate

import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Maps one server call onto [state] (Loading -> isLoading, Error -> error) and hands the data of a
 * Success to [onSuccess].
 */
suspend fun <T> Flow<ResponseStatus<T>>.collectInto(
    state: MutableStateFlow<CommonUiState>,
    onSuccess: suspend (T?) -> Unit,
) = collect { response ->
    when (response) {
        is ResponseStatus.Loading -> state.update { it.copy(isLoading = true) }
        is ResponseStatus.Error -> state.update { it.copy(isLoading = false, error = response.errorMessage) }
        is ResponseStatus.Success -> {
            state.update { it.copy(isLoading = false) }
            onSuccess(response.data)
        }
    }
}
