/*
 * DisposableEffectResult whose dispose does nothing, so no cleanup runs.
 */
package com.midalio

import androidx.compose.runtime.DisposableEffectResult

private class EmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
