package com.selvario.home.ui.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.handler.uistate.collectInto
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Base of the account-area view models: the screen state, and [load], which runs one server call
 * into it.
 */
abstract class LoadingViewModel : ViewModel() {
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    fun clearError() = _commonUiState.update { it.copy(error = null) }

    /** Maps [flow] onto commonUiState; a success's data goes to [onSuccess]. */
    protected fun <T> load(flow: Flow<ResponseStatus<T>>, onSuccess: (T?) -> Unit) {
        viewModelScope.launch { flow.collectInto(_commonUiState) { onSuccess(it) } }
    }
}
