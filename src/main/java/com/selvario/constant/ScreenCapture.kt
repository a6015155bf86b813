package com.selvario.constant

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Shared flag: true while screen-capture software is detected.
 */
val isScreenCaptureDetectedObject: MutableState<Boolean> = mutableStateOf(false)
