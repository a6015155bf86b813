/*
 * Home shell: a bottom bar switches among tab destinations held by a nested NavController separate
 * from the app-level one. Every click inside a tab is forwarded to a caller callback, so leaving
 * the shell is decided outside. The Dashboard, Study and Test tabs render through LoadScreen, each
 * with its own refresh trigger, and build their lists with the private section helper, which drops
 * empty groups.
 */
package com.midalio.home

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.midalio.home.categories.ItemList
import com.midalio.home.categories.ItemRow
import com.midalio.home.categories.LoadScreen
import com.midalio.home.noticelist.NoticeListScreen
import com.midalio.home.profile.ProfileScreen
import com.selvario.common.triggerer.Trigger
import com.selvario.components.button.STextButton
import com.selvario.components.text.STextView
import com.selvario.home.Dashboard
import com.selvario.home.NoticeList
import com.selvario.home.Profile
import com.selvario.home.Study
import com.selvario.home.Test
import com.selvario.home.ui.dashboard.DashboardViewModel
import com.selvario.home.ui.dashboard.StudyViewModel
import com.selvario.home.ui.dashboard.TestHomeViewModel
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/** The bottom bar's tabs over their own nested navigation. */
@Composable
fun HomeScreen(
    onNavigateToAuth: () -> Unit,
    onNavigateToProfile: () -> Unit,
    onNavigateToDesktopLogin: () -> Unit,
    onNavigateToTransactions: () -> Unit,
    onNavigateToLeaderboard: () -> Unit,
    onNavigateToCategoryFirst: (courseId: String, courseName: String, isPurchased: Boolean?) -> Unit,
    onNavigateToPackageList: (courseId: String) -> Unit,
    onNavigateToTestTopic: (courseId: String, courseName: String) -> Unit,
    onNavigateToTestInstruction: (testId: String) -> Unit,
    onNavigateToZoomLive: (url: String) -> Unit,
    onNavigateToPdf: (pdfName: String, pdfUrl: String) -> Unit,
    onNavigateToVideo: (id: String, video: String) -> Unit,
    onNavigateToNotice: (title: String, image: String) -> Unit,
    onNavigateToNoticeList: (title: String) -> Unit,
    onNavigateToCategoryWiseLaws: (lawCategoryId: String, lawCategoryTitle: String) -> Unit,
    onNavigateToTopic: (packageId: String?, courseId: String, packageName: String?, packageImage: String?) -> Unit,
    onNavigateToPerformance: (packageId: String?) -> Unit,
    onNavigateToPolicies: (type: Int) -> Unit,
) {
    // A controller of its own, so tab switches never touch the outer back stack.
    val tabs = rememberNavController()
    // Observed as state so the bar recomposes and moves the selection when the destination
    // changes.
    val current by tabs.currentBackStackEntryAsState()
    Scaffold(bottomBar = {
        NavigationBar {
            // A tab counts as selected when the current destination's route has the same class as
            // the tab's route object.
            bottomBarRoutes.forEach { tab ->
                val selected = current?.destination?.hasRoute(tab.route::class) == true
                NavigationBarItem(
                    selected = selected,
                    onClick = {
                        tabs.navigate(tab.route) {
                            // Popping to the start destination before each switch, saving what is
                            // popped, keeps the stack at Dashboard plus the chosen tab, so Back
                            // from a tab lands on Dashboard.
                            popUpTo(tabs.graph.findStartDestination().id) { saveState = true }
                            // Reselecting the shown tab does not push a second copy of it.
                            launchSingleTop = true
                            // Brings back the state saved when this tab was last left.
                            restoreState = true
                        }
                    },
                    icon = {
                        val icon = if (selected) tab.selectedResourceIcon else tab.unselectedResourceIcon
                        Icon(painterResource(icon), contentDescription = null, tint = Color.Unspecified)
                    },
                    label = { Text(tab.title) },
                )
            }
        }
    }) { padding ->
        NavHost(tabs, startDestination = Dashboard, modifier = Modifier.padding(padding)) {
            composable<Dashboard> {
                val viewModel = koinViewModel<DashboardViewModel>()
                // onBack is null for this top-level tab; the view model reloads when
                // Trigger.shouldRefreshHome turns true.
                LoadScreen(viewModel, "Home", null, Trigger.shouldRefreshHome) { home ->
                    Row {
                        // The bell opens the notice list titled Notification, while the notices
                        // section's See all opens it titled Notice.
                        IconButton({ onNavigateToNoticeList("Notification") }) { Icon(Icons.Default.Notifications, "Notifications") }
                        IconButton(onNavigateToProfile) { Icon(Icons.Default.AccountCircle, "Profile") }
                    }
                    ItemList {
                        section("Courses", home.courses) {
                            // The card opens the course's first category screen with its purchase
                            // flag, which may be null; the trailing Packages button opens the
                            // course's package list instead.
                            ItemRow(it.name, image = it.image, onClick = { onNavigateToCategoryFirst(it.id, it.name, it.isPurchased) }) {
                                STextButton("Packages") { onNavigateToPackageList(it.id) }
                            }
                        }
                        section("Live classes", home.liveClasses) {
                            // The start time is the subtitle; tapping opens the live session by
                            // its URL.
                            ItemRow(it.title, it.startTime, onClick = { onNavigateToZoomLive(it.url) })
                        }
                        // A null URL is passed on as an empty string, as for videos below.
                        section("Free notes", home.freeNotes) { ItemRow(it.title, onClick = { onNavigateToPdf(it.title, it.url.orEmpty()) }) }
                        section("Free videos", home.freeVideos) {
                            ItemRow(it.title, onClick = { onNavigateToVideo(it.id, it.url.orEmpty()) })
                        }
                        // See all is this section's header action, so it is left out along with
                        // the header when there are no notices.
                        section("Latest notices", home.notices, { STextButton("See all") { onNavigateToNoticeList("Notice") } }) {
                            // A null title becomes an empty string on the card and in the
                            // arguments; the notice field is sent as the image argument.
                            ItemRow(it.title.orEmpty(), onClick = { onNavigateToNotice(it.title.orEmpty(), it.notice.orEmpty()) })
                        }
                        section("Laws", home.lawCategories) { ItemRow(it.title, onClick = { onNavigateToCategoryWiseLaws(it.id, it.title) }) }
                    }
                }
            }
            composable<Study> {
                // With no packages the message shows, and the empty list below adds no rows.
                LoadScreen(koinViewModel<StudyViewModel>(), "Study", null, Trigger.shouldRefreshStudy) { packages ->
                    if (packages.isEmpty()) STextView("You have not bought any package yet.")
                    ItemList { items(packages) {
                        // Tapping a package opens its topics with the package id, course id, name
                        // and image.
                        ItemRow(it.name, image = it.image, onClick = { onNavigateToTopic(it.id, it.courseId, it.name, it.image) }) {
                            STextButton("Performance") { onNavigateToPerformance(it.id) }
                        }
                    } }
                }
            }
            // The notice list as a tab: no back button, and a tapped notice goes to the same
            // callback the Dashboard uses.
            composable<NoticeList> { NoticeListScreen(showBackButton = false, goNoticeScreen = onNavigateToNotice) }
            composable<Test> {
                LoadScreen(koinViewModel<TestHomeViewModel>(), "Tests", null, Trigger.shouldRefreshTestScreen) { tests ->
                    ItemList {
                        section("Test courses", tests.testCourses) {
                            ItemRow(it.name, image = it.image, onClick = { onNavigateToTestTopic(it.id, it.name) })
                        }
                        section("Test series", tests.testSeries) {
                            // The subtitle is the question count; for example, 25 becomes "25
                            // questions". A null title shows as empty.
                            ItemRow(it.title.orEmpty(), "${it.numberOfQuestions} questions", onClick = { onNavigateToTestInstruction(it.testId) })
                        }
                    }
                }
            }
            composable<Profile> {
                // Logout goes to the auth graph through onNavigateToAuth; the other rows pass
                // straight through.
                ProfileScreen(
                    onLogoutClick = onNavigateToAuth,
                    onItemSelected = onNavigateToPolicies,
                    onDesktopLoginClick = onNavigateToDesktopLogin,
                    onTransactionListClick = onNavigateToTransactions,
                    onLeaderboardClick = onNavigateToLeaderboard,
                )
            }
        }
    }
}

/** A titled group of rows, left out when empty. */
private fun <T> LazyListScope.section(
    title: String,
    list: List<T>,
    action: @Composable () -> Unit = {},
    row: @Composable (T) -> Unit,
) {
    // An empty list adds no items, so neither the heading nor its action appears; a home with no
    // live classes shows no Live classes heading.
    if (list.isEmpty()) return
    item {
        Row {
            // The weight lets the title fill the row and pushes the action to its end.
            STextView(title, Modifier.weight(1f))
            action()
        }
    }
    items(list) { row(it) }
}
