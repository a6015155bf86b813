package com.midalio.home.zoom

import androidx.compose.runtime.Composable
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.zoom.ZoomLiveViewModel
import com.selvario.home.ui.zoom.ZoomLiveWebView
import org.koin.compose.viewmodel.koinViewModel

/** The live class page; the page's leave link (#about-us) goes back. */
@Composable
fun ZoomLiveScreen(onBack: () -> Unit, viewModel: ZoomLiveViewModel = koinViewModel()) {
    STitleBar(title = "Live Class", scrollable = false, onBack = onBack) {
        ZoomLiveWebView(viewModel.url, onShouldGoBack = onBack)
    }
}
