package com.selvario.common.handler.uistate

/**
 * Screen state shared by the view models. The first three Booleans are the status flags that
 * copy(false, false, false) clears.
 */
data class CommonUiState(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val isPrimaryButtonDisabled: Boolean = false,
    val error: String? = null,
)
