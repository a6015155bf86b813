/*
 * Tests the account-side screens and their view models against TestBackend: package description
 * and purchase, notices, policies, profile and logout, desktop login, transactions, leaderboard,
 * performance and live classes. setUp resets the backend and takes a fresh store. Each test builds
 * its view model from SavedStateHandle arguments and a repository over that store, shows it, waits
 * for text the backend serves, then clicks and checks callbacks or state. Every view model goes
 * through kept() so tearDown can cancel its work; the top-level helpers are shared with
 * PaymentTest.
 */
package account

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.v2.runComposeUiTest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import backend.BillingGateway
import backend.RefusingBillingGateway
import com.midalio.home.description.DescriptionScreen
import com.midalio.home.description.FullDescriptionScreen
import com.midalio.home.desktoplogin.DesktopLoginScreen
import com.midalio.home.leaderboard.LeaderboardScreen
import com.midalio.home.notice.NoticeScreen
import com.midalio.home.noticelist.NoticeListScreen
import com.midalio.home.performance.PerformanceScreen
import com.midalio.home.policies.PoliciesScreen
import com.midalio.home.profile.ProfileScreen
import com.midalio.home.transaction.TransactionListScreen
import com.midalio.home.zoom.ZoomLiveScreen
import com.selvario.auth.repository.AuthRepository
import com.selvario.components.toast.SToastHost
import com.selvario.constant.DateTimeUtils
import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.description.viewmodel.DescriptionViewModel
import com.selvario.home.ui.description.viewmodel.FullDescriptionViewModel
import com.selvario.home.ui.desktoplogin.DesktopLoginViewModel
import com.selvario.home.ui.leaderboard.LeaderboardViewModel
import com.selvario.home.ui.notice.NoticeViewModel
import com.selvario.home.ui.noticelist.NoticeListViewModel
import com.selvario.home.ui.performance.PerformanceViewModel
import com.selvario.home.ui.policies.PoliciesViewModel
import com.selvario.home.ui.profile.ProfileViewModel
import com.selvario.home.ui.transaction.TransactionListViewModel
import com.selvario.home.ui.zoom.ZoomLiveViewModel
import com.selvario.localstorage.SLocalStoreRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import testsupport.TestBackend
import java.net.HttpURLConnection
import java.net.URI
import java.util.TimeZone
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * Polls the semantics tree for up to 10 seconds until some node contains the text as a substring,
 * and fails the test on timeout.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitForText(text: String) =
    waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

/** The view models a test made: [clearViewModels] stops their work before the test's Main dispatcher goes. */
val viewModels = mutableListOf<ViewModel>()

/**
 * Registers the receiver in viewModels and returns it, so it chains onto a constructor; a view
 * model not passed through here is never cancelled by clearViewModels.
 */
fun <T : ViewModel> T.kept() = also { viewModels += it }

/**
 * Cancels each scope, then empties the list, so the next test starts with no leftover view models.
 */
fun clearViewModels() {
    viewModels.forEach { it.viewModelScope.cancel() }
    viewModels.clear()
}

/** Shows [content] over [vm], which is made once, outside the composition. */
@OptIn(ExperimentalTestApi::class)
fun <T : ViewModel> ComposeUiTest.show(vm: T, content: @Composable (T) -> Unit) = vm.kept().also { setContent { content(it) } }

/** Sends a [method] request for [path] to the backend stand-in; returns the redirect target or the body. */
fun backend(path: String, method: String = "GET"): String =
    (URI(TestBackend.server.url + path).toURL().openConnection() as HttpURLConnection).run {
        // Must be set before the connection is used; getHeaderField below is what sends the
        // request.
        requestMethod = method
        // Keeps a 3xx answer from being followed, so its Location header comes back as the target;
        // the payment tests use this to see where the gateway redirects.
        instanceFollowRedirects = false
        // With no Location header, the whole body is read and decoded as UTF-8.
        getHeaderField("Location") ?: inputStream.readBytes().decodeToString()
    }

@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
class AccountScreensTest {
    /**
     * Replaced before each test by the store TestBackend.reset() returns; token checks after login
     * and logout read it.
     */
    private lateinit var store: SLocalStoreRepository
    /**
     * A getter, so every access builds a new HomeRepository whose client reads the current test's
     * store.
     */
    private val home get() = HomeRepository(TestBackend.client(store))

    @BeforeTest fun setUp() {
        store = TestBackend.reset()
    }

    @AfterTest fun tearDown() {
        clearViewModels()
    }

    private fun handle(vararg args: Pair<String, Any?>) = SavedStateHandle(mapOf(*args))

    /**
     * Blocking wait for tests without a Compose rule: checks every 20 ms and fails with "timed
     * out" once 10 seconds pass without check() returning true.
     */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) { assertTrue(System.currentTimeMillis() < end, "timed out"); Thread.sleep(20) }
    }

    @Test
    fun descriptionShowsThePackageAndReloadsOncePaid() = runComposeUiTest {
        // paid records the seven arguments of the buy callback; purchased is Compose state, so
        // setting it later recomposes the screen.
        var paid: List<Any>? = null
        var full: String? = null
        val purchased = mutableStateOf<Boolean?>(null)
        show(DescriptionViewModel(handle("packageId" to "pkg-loksewa"), home)) {
            DescriptionScreen(purchased.value, { a, b, c, d, e, f, g -> paid = listOf(a, b, c, d, e, f, g) }, { full = it }, {}, it)
        }
        waitForText("Loksewa Complete Package")
        onNodeWithText("Rs. 1500").assertExists()
        onNodeWithText("365 days").assertExists()
        // Read more hands the full HTML description to its callback; the test checks only its
        // start.
        onNodeWithText("Read more").performClick()
        assertTrue(full!!.startsWith("<p>All notes"))
        onNodeWithText("Buy").performClick()
        // Order of the buy callback's arguments: package id, title, price, validity, period,
        // description, then true.
        assertEquals(listOf("pkg-loksewa", "Loksewa Complete Package", "1500", "365", "days", full!!, true), paid)
        // Only test code plays a paying gateway: the ConnectIPS stand-in then records the purchase.
        TestBackend.server.billing = BillingGateway { _, _, _, _ -> true }
        // The token goes in the a parameter; finally puts the refusing gateway back even if the
        // request throws, so later tests never meet a paying one.
        try { backend("api/payment/connectips/initiate?packageId=pkg-loksewa&a=${store.getDataSync("token")}") }
        finally { TestBackend.server.billing = RefusingBillingGateway }
        // Acts as the caller reporting the purchase; the screen must then show Purchased and drop
        // Buy.
        purchased.value = true
        waitForText("Purchased")
        onNodeWithText("Buy").assertDoesNotExist()
    }

    @Test
    fun fullDescriptionShowsTheHtml() = runComposeUiTest {
        // The screen renders the HTML as plain text, so the b tag disappears and the words read as
        // one string.
        show(FullDescriptionViewModel(handle("description" to "<p>Read <b>all</b> of it</p>"))) { FullDescriptionScreen(it) }
        onNodeWithText("Read all of it").assertExists()
    }

    @Test
    fun titleChoosesNotificationsOrNotices() {
        // Same view model, two titles: "NOTIFICATION" must load only notifications, "Notice Board"
        // only the notice board.
        val notifications = NoticeListViewModel(handle("title" to "NOTIFICATION"), home).kept()
        val notices = NoticeListViewModel(handle("title" to "Notice Board"), home).kept()
        until { notifications.notificationResponse.value != null && notices.noticeBoardResponse.value != null }
        assertEquals(listOf("Live class today", "New notes added"), notifications.notificationResponse.value!!.map { it.notificationTitle })
        assertEquals(3, notices.noticeBoardResponse.value!!.size)
        // Each view model leaves the other list null, showing it made only the one request its
        // title picks.
        assertNull(notifications.noticeBoardResponse.value)
        assertNull(notices.notificationResponse.value)
    }

    @Test
    fun noticeListOpensANotice() = runComposeUiTest {
        var opened: Pair<String, String>? = null
        show(NoticeListViewModel(handle("title" to "Notice Board"), home)) { NoticeListScreen(it, goNoticeScreen = { t, i -> opened = t to i }) }
        waitForText("Holiday notice: Tihar")
        // The expected date goes through the same changeDate call, so the check holds in any local
        // time zone.
        onNodeWithText(DateTimeUtils.changeDate("2026-10-28T06:00:00Z", "yyyy-MM-dd, HH:mm")).assertExists()
        onNodeWithText("Holiday notice: Tihar").performClick()
        // The callback gets the title and the image's absolute URL under the server's address.
        assertEquals("Holiday notice: Tihar" to "${TestBackend.server.url}images/notice-holiday.png", opened)
    }

    @Test
    fun noticeShowsTextAndOpensThePhoto() = runComposeUiTest {
        val image = "${TestBackend.server.url}images/notice-holiday.png"
        var photo: String? = null
        show(NoticeViewModel(handle("title" to "Holiday notice", "image" to image))) { NoticeScreen({ photo = it }, {}, it) }
        onNodeWithText("Holiday notice").assertExists()
        // The image takes its size once loaded from the server.
        waitUntil(timeoutMillis = 10_000) { onNodeWithContentDescription("Notice image").fetchSemanticsNode().size.height > 0 }
        onNodeWithContentDescription("Notice image").performClick()
        assertEquals(image, photo)
    }

    @Test
    fun policiesShowTheServersText() = runComposeUiTest {
        // Type 2 is the index the profile screen reports for Refund Policy in
        // profileShowsTheUserAndLogsOut.
        show(PoliciesViewModel(handle("type" to 2), home)) { PoliciesScreen(it) }
        waitForText("Packages can be refunded within 7 days")
        assertEquals(2, onAllNodesWithText("Refund Policy").fetchSemanticsNodes().size)
    }

    @Test
    fun profileShowsTheUserAndLogsOut() = runComposeUiTest {
        var selected = -1
        var loggedOut = false
        // The AuthRepository shares store, so logging out must remove the token this test reads
        // afterwards.
        show(ProfileViewModel(home, AuthRepository(TestBackend.client(store), store))) {
            ProfileScreen({ loggedOut = true }, { i -> selected = i }, {}, {}, {}, viewModel = it)
        }
        waitForText("Demo Student")
        onNodeWithText("+977 9800000001").assertExists()
        onNodeWithText("Refund Policy").performClick()
        assertEquals(2, selected)
        onNodeWithText("Logout").performClick()
        assertTrue(loggedOut)
        assertNull(store.getDataSync("token"))
    }

    @Test
    fun desktopLoginApprovesACodeOnce() = runComposeUiTest {
        // A POST with no redirect returns the body; the regex takes the word characters of its
        // code field, so {"code":"AB12"} gives AB12.
        val code = Regex("\"code\":\"(\\w+)\"").find(backend("desktop-login/request", "POST"))!!.groupValues[1]
        show(DesktopLoginViewModel(home)) { DesktopLoginScreen({}, it) }
        // onNode requires exactly one editable field on the screen.
        onNode(hasSetTextAction()).performTextInput(code)
        onNodeWithText("Approve").performClick()
        waitForText("Desktop login approved")
        // A second approval of the same code must fail; that error shows only as a toast, so
        // SToastHost.message is polled instead of the tree.
        onNodeWithText("Approve").performClick()
        waitUntil(timeoutMillis = 10_000) { SToastHost.message == "Invalid or expired code" }
    }

    @Test
    fun transactionsListTheUsersPayments() = runComposeUiTest {
        show(TransactionListViewModel(home)) { TransactionListScreen({}, it) }
        waitForText("Nepal Law Package")
        onNodeWithText("Loksewa Complete Package").assertExists()
        onNodeWithText("Rs. 999 · eSewa · Completed", substring = true).assertExists()
    }

    @Test
    fun leaderboardRanksByScore() = runComposeUiTest {
        // show returns the view model, so its state can be read directly.
        val vm = show(LeaderboardViewModel(home)) { LeaderboardScreen({}, it) }
        waitUntil(timeoutMillis = 10_000) { vm.leaderboard.value.size == 3 }
        val rows = vm.leaderboard.value
        assertEquals(listOf(1, 2, 3), rows.map { it.rank })
        // sortedByDescending is stable, so this equality holds only if rows already come highest
        // score first.
        assertEquals(rows.sortedByDescending { it.score }, rows)
        onNodeWithText("1. ${rows[0].fullName}").assertExists()
    }

    @Test
    fun performanceListsThePackagesScores() = runComposeUiTest {
        show(PerformanceViewModel(handle("packageId" to "pkg-mock"), home)) { PerformanceScreen({}, it) }
        waitForText("All Question Types Practice")
    }

    @Test
    fun endedLiveClassGoesBackOnce() = runComposeUiTest {
        var backs = 0
        show(ZoomLiveViewModel(handle("url" to "${TestBackend.server.url}live/live-gk"))) { ZoomLiveScreen({ backs++ }, it) }
        waitUntil(timeoutMillis = 10_000) { backs > 0 }
        // waitForIdle lets any further recomposition run, so the count proves the ended class goes
        // back exactly once.
        waitForIdle()
        assertEquals(1, backs)
    }

    @Test
    fun runningLiveClassStays() = runComposeUiTest {
        var backs = 0
        show(ZoomLiveViewModel(handle("url" to "${TestBackend.server.url}live/live-const"))) { ZoomLiveScreen({ backs++ }, it) }
        waitForText("The class is live.")
        // Once the live text shows, back must not have been called.
        assertEquals(0, backs)
    }

    @Test
    fun changeDateFormatsInTheLocalZone() {
        val zone = TimeZone.getDefault()
        // Kathmandu is UTC+5:45, so 06:00Z becomes 11:45; finally restores the JVM default zone
        // for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"))
        try {
            assertEquals("2026-12-01, 11:45", DateTimeUtils.changeDate("2026-12-01T06:00:00Z", "yyyy-MM-dd, HH:mm"))
            // Null and unparsable input both give an empty string rather than throwing.
            assertEquals("", DateTimeUtils.changeDate(null, "yyyy-MM-dd"))
            assertEquals("", DateTimeUtils.changeDate("1 Dec", "yyyy-MM-dd"))
        } finally { TimeZone.setDefault(zone) }
    }
}
