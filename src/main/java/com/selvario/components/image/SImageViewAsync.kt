package com.selvario.components.image

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage

/**
 * Image loaded from a URL.
 */
@Composable
fun SImageViewAsync(
    imagePath: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    contentDescription: String? = null,
) {
    AsyncImage(model = imagePath, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
}
