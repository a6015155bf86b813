/*
 * Reads the title and image straight from NoticeViewModel and has no loading or error state of its
 * own. The image's tap passes that same image string to onPhoto.
 */
package com.midalio.home.notice

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.notice.NoticeViewModel
import org.koin.compose.viewmodel.koinViewModel

/** A notice's text and image; tapping the image opens it full size. */
@Composable
fun NoticeScreen(onPhoto: (String) -> Unit, onBack: () -> Unit, viewModel: NoticeViewModel = koinViewModel()) {
    STitleBar(title = "Notice", onBack = onBack) {
        STextView(viewModel.title)
        // An empty or whitespace-only image string skips the image entirely, leaving nothing on
        // the screen to tap.
        if (viewModel.image.isNotBlank()) {
            SImageViewAsync(viewModel.image, Modifier.fillMaxWidth().sClickable { onPhoto(viewModel.image) }, contentDescription = "Notice image")
        }
    }
}
