package com.selvario.models

/**
 * Text shown by ErrorDialog.
 */
data class ErrorData(val message: String)
