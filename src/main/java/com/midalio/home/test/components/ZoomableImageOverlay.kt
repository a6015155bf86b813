/*
 * Shows one image full screen over an 85% black backdrop, with zoom and pan kept in two remembered
 * states. The pointer loop on the backdrop is handed those states, and the image's graphics layer
 * reads them. Whatever the loop writes therefore redraws the image, while the close button only
 * calls onDismiss.
 */
package com.midalio.home.test.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import com.selvario.components.image.SImageViewAsync

/** An image over a dark backdrop, zoomed by the mouse wheel, with a close button. */
@Composable
fun ZoomableImageOverlay(imageUrl: String, onDismiss: () -> Unit) {
    // Scale starts at 1 and offset at zero. Because remember has no key, a new imageUrl in the
    // same overlay keeps the previous zoom.
    val scale = remember { mutableFloatStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    // pointerInput keyed on Unit starts its loop once and never restarts it across recompositions.
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f))
            .pointerInput(Unit) { awaitPointerEventScope { zoomableImageOverlayPointerLoop(scale, offset) } }
    ) {
        SImageViewAsync(
            imageUrl,
            Modifier.fillMaxSize().graphicsLayer {
                // The state is read inside the graphicsLayer block, so a change redraws the layer
                // without recomposing SImageViewAsync.
                scaleX = scale.floatValue
                scaleY = scale.floatValue
                translationX = offset.value.x
                translationY = offset.value.y
            },
            contentDescription = "Photo"
        )
        // Placed after the image in the Box, so it draws on top and stays in the top-right corner
        // whatever the zoom.
        IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd)) {
            Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White)
        }
    }
}
