/*
 * Loads one of two lists into its own flow, chosen once at creation by the route's title. The
 * other flow stays null, so a screen can tell which list applies and whether it has arrived.
 */
package com.selvario.home.ui.noticelist

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import com.selvario.home.NoticeList
import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.account.LoadingViewModel
import com.selvario.models.notice.NoticeBoardItem
import com.selvario.models.notice.NotificationItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The title "Notification" (any case) lists the user's notifications; any other title the notice board. */
class NoticeListViewModel(handle: SavedStateHandle, repository: HomeRepository) : LoadingViewModel() {
    val title: String = handle.toRoute<NoticeList>().title
    private val notifications = MutableStateFlow<List<NotificationItem>?>(null)
    private val notices = MutableStateFlow<List<NoticeBoardItem>?>(null)
    val notificationResponse: StateFlow<List<NotificationItem>?> = notifications
    val noticeBoardResponse: StateFlow<List<NoticeBoardItem>?> = notices

    init {
        // The title must match exactly apart from case. For example, "Notification" and
        // "NOTIFICATION" both load notifications, while "Notifications" loads the notice board.
        if (title.equals("notification", ignoreCase = true)) load(repository.notifications()) { notifications.value = it }
        else load(repository.notices()) { notices.value = it }
    }
}
