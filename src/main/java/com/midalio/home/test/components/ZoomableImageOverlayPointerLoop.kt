/*
 * Turns scroll events into zoom by writing to the caller's shared scale and offset states; other
 * pointer events are skipped without being consumed.
 */
package com.midalio.home.test.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

// Mouse wheel zooms between 1x and 6x; back at 1x the pan offset is reset.
internal suspend fun AwaitPointerEventScope.zoomableImageOverlayPointerLoop(
    scale: MutableFloatState,
    offset: MutableState<Offset>,
) {
    while (true) {
        val event = awaitPointerEvent()
        if (event.type != PointerEventType.Scroll) continue
        val dy = event.changes.first().scrollDelta.y
        // Scale is multiplied by 1 − 0.1·dy: at 2x, dy = 1 gives 1.8 and dy = −1 gives 2.2.
        scale.floatValue = (scale.floatValue * (1f - dy * 0.1f)).coerceIn(1f, 6f)
        if (scale.floatValue == 1f) offset.value = Offset.Zero
        event.changes.forEach { it.consume() }
    }
}
