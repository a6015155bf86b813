/*
 * Shows a titled, possibly loading, list screen that renders one of two lists held by the view
 * model: notifications or notice board entries. The title decides which list appears, and tapping
 * a card hands two strings to goNoticeScreen. Errors from the shared UI state are shown as a toast
 * and then cleared.
 */
package com.midalio.home.noticelist

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.noticelist.component.NoticeCard
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.constant.DateTimeUtils
import com.selvario.home.ui.noticelist.NoticeListViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun NoticeListScreen(
    viewModel: NoticeListViewModel = koinViewModel(),
    showBackButton: Boolean = true,
    goNoticeScreen: (String, String) -> Unit = { _, _ -> },
    goSystemBack: () -> Unit = {}
) {
    val ui by viewModel.commonUiState.collectAsStateWithLifecycle()
    val noticeBoardResponse by viewModel.noticeBoardResponse.collectAsStateWithLifecycle()
    val notificationResponse by viewModel.notificationResponse.collectAsStateWithLifecycle()
    // One scroll state serves both branches, so scroll position lives with this composable rather
    // than with either list.
    val state = rememberLazyListState()

    ui.error?.let {
        SToast(it)
        // Clearing right after the toast leaves the state without an error, so later
        // recompositions do not show it again.
        viewModel.clearError()
    }

    STitleBar(
        title = viewModel.title,
        showBackButton = showBackButton,
        isLoading = ui.isLoading,
        scrollable = false,
        onBack = goSystemBack
    ) {
        // The title is compared in lower case, so "Notification" or "NOTIFICATION" picks this
        // list; any other title shows the notice board.
        if (viewModel.title.lowercase() == "notification") {
            LazyColumn(state = state) {
                // A null list becomes empty and renders no rows.
                items(notificationResponse.orEmpty(), key = { it.id.orEmpty() }) {
                    NoticeCard(
                        title = it.notificationTitle.orEmpty(),
                        date = DateTimeUtils.changeDate(
                            dateStr = it.createdAt,
                            targetFormat = "yyyy-MM-dd, HH:mm"
                        ),
                        body = it.notificationBody,
                        onClick = {
                            goNoticeScreen(
                                "${it.notificationTitle.orEmpty()} \n\n ${it.notificationBody.orEmpty()}",
                                it.image.orEmpty()
                            )
                        }
                    )
                }
            }
        } else {
            LazyColumn(state = state) {
                items(noticeBoardResponse.orEmpty(), key = { it.id.orEmpty() }) {
                    NoticeCard(
                        title = it.title.orEmpty(),
                        date = DateTimeUtils.changeDate(
                            dateStr = it.createdAt,
                            targetFormat = "yyyy-MM-dd, HH:mm"
                        ),
                        onClick = { goNoticeScreen(it.title.orEmpty(), it.notice.orEmpty()) }
                    )
                }
            }
        }
    }
}
