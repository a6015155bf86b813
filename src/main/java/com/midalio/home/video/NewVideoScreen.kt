/*
 * Builds the video page on ContentList: a 360 dp player for viewModel.video as the header, with
 * the sibling entries listed below. The list reloads through
 * Trigger.shouldRefreshVideoPlayingScreen.
 */
package com.midalio.home.video

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midalio.home.categories.ContentList
import com.selvario.common.triggerer.Trigger
import com.selvario.home.ui.content.ContentViewModel
import norderio.videoplayer.youtube.DesktopYoutubeComposable
import org.koin.compose.viewmodel.koinViewModel

/** Plays the video above its parent's other videos, notes and locked entries. */
@Composable
fun NewVideoScreen(
    onVideoClick: (id: String, video: String) -> Unit,
    onPdfClick: (name: String, pdfUrl: String) -> Unit,
    onDescriptionClick: (packageId: String) -> Unit,
    onBackClick: () -> Unit,
    viewModel: ContentViewModel = koinViewModel(),
) {
    // Because && binds tighter than ||, an entry shows if it is locked, is notes, or is a video
    // other than the one playing. So a locked video with the playing URL still shows, while an
    // unlocked quiz does not. A tap on any video, locked or not, goes to onVideoClick with the
    // first lambda argument's id. Anything else opens as a PDF with its title, and a null url
    // becomes empty.
    ContentList(
        viewModel, onBackClick, onDescriptionClick, Trigger.shouldRefreshVideoPlayingScreen,
        show = { it.isLocked || it.kind == "notes" || it.kind == "video" && it.url != viewModel.video },
        header = { Box(Modifier.fillMaxWidth().height(360.dp)) { DesktopYoutubeComposable(Modifier, videoId = viewModel.video) } },
    ) { content, item ->
        if (item.kind == "video") onVideoClick(content.id, item.url.orEmpty()) else onPdfClick(item.title, item.url.orEmpty())
    }
}
