package com.midalio

import androidx.compose.runtime.DisposableEffectResult

/**
 * Effect result with an empty dispose; leaving composition releases nothing.
 */
private class NoOpDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
