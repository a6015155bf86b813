package com.midalio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.window.WindowState
import com.selvario.common.desktop.ScreenshotManager
import com.selvario.constant.isScreenCaptureDetectedObject
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun collectWindowPlacement(
    windowState: WindowState,
    window: ComposeWindow,
) {
    snapshotFlow { windowState.placement }
        .collect {
            // Waits 150 ms after each placement change before revalidating and repainting the
            // content pane.
            delay(150)
            window.contentPane.revalidate()
            window.contentPane.repaint()
        }
}

private fun applyScreenshotProtection(window: ComposeWindow) {
    // Any exception from applying protection is swallowed and not reported.
    try {
        ScreenshotManager.applyProtection(
            window,
        )
    } catch (e: Exception) {
    }
}

private suspend fun pollScreenCaptureState(
    isScreenCaptureDetected: MutableState<Pair<String, Boolean>?>,
) {
    try {
        // Only macOS polls; on other systems the shared flag is never updated here.
        if (getOSName() != OSName.Mac) return

        while (true) {
            // A null state counts as not detected; the value is copied once per second.
            isScreenCaptureDetectedObject.value = isScreenCaptureDetected.value?.second ?: false
            delay(1000)
        }
    } catch (e: Exception) {
    }
}

private suspend fun loadOnSuccess(onSuccess: MutableState<Boolean>) {
    withContext(provideIoDispatcher()) {
        onSuccess.value = true
    }
}

private fun markInitializedWhenReady(
    onSuccess: MutableState<Boolean>,
    vlcReady: MutableState<Boolean>,
    initialized: MutableState<Boolean>,
) {
    // Needs both flags true; otherwise initialized is left as it is, never reset to false.
    if (onSuccess.value && vlcReady.value) {
        initialized.value = true
    }
}
