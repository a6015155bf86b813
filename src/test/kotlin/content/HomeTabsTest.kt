/*
 * Checks the home screen's tabs against seed data through the real Koin graph. It also checks that
 * the study view model reloads when its refresh trigger is set, and then sets the trigger back to
 * false.
 */
package content

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.midalio.home.HomeScreen
import com.selvario.common.triggerer.Trigger
import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.dashboard.StudyViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.context.stopKoin
import testsupport.TestBackend
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
class HomeTabsTest {
    @Test
    fun tabsShowCoursesBoughtPackagesAndTestSeries() = screenTest {
        TestBackend.startAppKoin(TestBackend.reset())
        try {
            setContent {
                // Every navigation callback is a no-op; only the tab contents are checked.
                HomeScreen({}, {}, {}, {}, {}, { _, _, _ -> }, {}, { _, _ -> }, {}, {}, { _, _ -> }, { _, _ -> }, { _, _ -> }, {},
                    { _, _ -> }, { _, _, _, _ -> }, {}, {})
            }
            awaitText("Loksewa Preparation")
            onNodeWithText("Study").performClick()
            awaitText("Nepal Law Package")
            onNodeWithText("Test").performClick()
            awaitText("General Knowledge Quiz")
        } finally {
            stopKoin()
        }
    }

    @Test
    fun settingTheTriggerReloadsAndResetsIt() = runBlocking {
        val store = TestBackend.reset()
        val viewModel = StudyViewModel(HomeRepository(TestBackend.client(store)))
        // Waits past the initial null for the first load, which holds exactly one package.
        assertEquals("Nepal Law Package", viewModel.data.first { it != null }!!.single().name)
        // The watcher runs on Unconfined, so it is already collecting before the trigger changes.
        val watcher = launch(Dispatchers.Unconfined) { viewModel.reloadOn(Trigger.shouldRefreshStudy) }
        store.clear() // logged out: the reload can only fail, which shows that it ran
        Trigger.shouldRefreshStudy.value = true
        // Compose state written outside a composition reaches snapshot observers only after apply
        // notifications are sent; without this call the watcher may never see the change.
        Snapshot.sendApplyNotifications()
        assertEquals("Please log in again", viewModel.commonUiState.first { it.error != null }.error)
        // The failed reload has still put the trigger back to false.
        assertFalse(Trigger.shouldRefreshStudy.value)
        watcher.cancel()
    }
}
