package com.midalio.home.fullphoto

import androidx.compose.runtime.Composable
import com.midalio.home.test.components.ZoomableImageOverlay
import com.selvario.home.ui.fullphoto.FullPhotoViewModel
import org.koin.compose.viewmodel.koinViewModel

/** The FullPhoto route's image at full size; the mouse wheel zooms it. */
@Composable
fun FullPhotoScreen(onNavUp: () -> Unit, viewModel: FullPhotoViewModel = koinViewModel()) {
    ZoomableImageOverlay(imageUrl = viewModel.image, onDismiss = onNavUp)
}
