package com.selvario.common.triggerer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Reload requests: a screen that lists the matching data reloads when its flag turns true, then
 * resets it.
 */
object Trigger {
    val shouldRefreshStore: MutableState<Boolean> = mutableStateOf(false)
    val shouldRefreshStudy: MutableState<Boolean> = mutableStateOf(false)
    val shouldRefreshHome: MutableState<Boolean> = mutableStateOf(false)
    val shouldRefreshNewSecondCategory: MutableState<Boolean> = mutableStateOf(false)
    val shouldRefreshTestScreen: MutableState<Boolean> = mutableStateOf(false)
    val shouldRefreshVideoPlayingScreen: MutableState<Boolean> = mutableStateOf(false)
}
