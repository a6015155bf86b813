/*
 * Renders single content screens with their view models on fresh seed data and records each
 * navigation callback as a line of text in opened. Each test then compares the exact order and
 * arguments of what its clicks led to. One test instead runs the whole App through Koin, walking
 * from a bottom-bar tab down to one test's details. Locked entries are checked to lead to their
 * package rather than to their own content.
 */
package content

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import com.midalio.App
import com.midalio.home.categories.first.CategoryFirstScreen
import com.midalio.home.courselist.PackageListScreen
import com.midalio.home.lawscategory.CategoryWiseLawsScreen
import com.midalio.home.testlist.TestListScreen
import com.midalio.home.video.NewVideoScreen
import com.selvario.components.toast.SToastHost
import com.selvario.home.ui.content.ContentViewModel
import com.selvario.home.ui.content.LawsViewModel
import com.selvario.home.ui.content.PackageListViewModel
import com.selvario.home.ui.content.TestListViewModel
import testsupport.TestBackend
import org.koin.core.context.stopKoin
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class ContentScreensTest {
    private val opened = mutableListOf<String>()

    @Test
    fun courseOpensFreeEntriesAndOffersOnlyTheDescriptionOfLockedOnes() = screenTest { repository ->
        val viewModel = ContentViewModel(SavedStateHandle(mapOf("courseId" to "c-loksewa", "courseName" to "Loksewa")), repository)
        setContent {
            // The lambdas are passed by position; the label each one writes shows which slot a
            // click reached.
            CategoryFirstScreen(
                { c, s, n -> opened += "chapter $c $s $n" }, { n, u -> opened += "pdf $n $u" }, { opened += "test $it" },
                { opened += "performance $it" }, { opened += "description $it" }, { i, v -> opened += "video $i $v" },
                { c, s, n -> opened += "tests $c $s $n" }, {}, viewModel,
            )
        }
        // Clicks start only once the first chapter title has loaded, since data arrives
        // asynchronously.
        awaitText("General Knowledge")
        // Each click appends one line: a free chapter, a video, a test list, then the locked
        // Intelligence Test, which yields its package's description instead of a test.
        listOf("General Knowledge", "How to prepare for Loksewa", "Loksewa Model Questions", "Intelligence Test", "Performance")
            .forEach { onNodeWithText(it).performClick() }
        // The second Buy button leads to the description of a different package id.
        onAllNodesWithText("Buy")[1].performClick()
        assertEquals(
            listOf(
                "chapter c-loksewa n-gk General Knowledge", "video c-loksewa ScMzIvxBSi4",
                "tests c-loksewa n-loksewa-tests Loksewa Model Questions", "description pkg-loksewa",
                "performance pkg-loksewa", "description 6a4779a15ba8a5bf82906c09",
            ),
            opened,
        )
    }

    @Test
    fun testTopicLeadsThroughASubjectAndAChapterToTheirEntries() = screenTest {
        // Builds the app's Koin graph on fresh seed data; stopKoin in finally lets later tests
        // start it again even when this one fails.
        TestBackend.startAppKoin(TestBackend.reset())
        try {
            SToastHost.message = null // an earlier test's toast would cover the bottom bar's tabs
            setContent { App() }
            // Each title is awaited before it is clicked, because every level loads its list from
            // the backend after navigation.
            listOf("Test", "Mock Test Series", "Practice Sets", "Governance", "Local Government", "Local Government Quiz").forEach {
                awaitText(it)
                onNodeWithText(it).performClick()
            }
            awaitText("It contains 2 questions")
        } finally {
            stopKoin()
        }
    }

    @Test
    fun buyingAPackagePassesItsSevenValues() = screenTest { repository ->
        val viewModel = PackageListViewModel(SavedStateHandle(mapOf("courseId" to "c-loksewa")), repository)
        var payment: List<Any>? = null
        setContent { PackageListScreen({ a, b, c, d, e, f, g -> payment = listOf(a, b, c, d, e, f, g) }, {}, {}, viewModel) }
        awaitText("Loksewa Complete Package")
        onAllNodesWithText("Buy")[0].performClick()
        // The first loaded item supplies the values the callback must echo.
        val item = viewModel.data.value!![0]
        assertEquals("pkg-loksewa", item.id)
        // Only id, name and description are taken from the item; the middle values are compared as
        // the strings the screen passes, and the last as true.
        assertEquals(listOf(item.id, item.name, "1500", "365", "days", item.description, true), payment)
    }

    @Test
    fun lockedTestLeadsToItsPackage() = screenTest { repository ->
        val route = mapOf("courseId" to "c-loksewa", "subCourseId" to "n-loksewa-tests", "subCourseName" to "Model Questions")
        setContent { TestListScreen({ opened += "test $it" }, { opened += "package $it" }, {}, TestListViewModel(SavedStateHandle(route), repository)) }
        awaitText("Loksewa Mock Test 1")
        // The test is locked, so the click reports its package id and never reaches the test
        // callback.
        onNodeWithText("Loksewa Mock Test 1").performClick()
        assertEquals(listOf("package pkg-loksewa"), opened)
    }

    @Test
    fun lawOpensItsPdf() = screenTest { repository ->
        val route = mapOf("lawCategoryId" to "lc-constitution", "lawCategoryTitle" to "Constitution")
        setContent { CategoryWiseLawsScreen({ n, u -> opened += "$n $u" }, {}, LawsViewModel(SavedStateHandle(route), repository)) }
        awaitText("Constitution of Nepal 2015")
        onNodeWithText("Constitution of Nepal 2015").performClick()
        // The callback gets the law's title and an absolute URL on the test server.
        assertEquals(listOf("Constitution of Nepal 2015 ${TestBackend.server.url}files/law-const-1.pdf"), opened)
    }

    @Test
    fun videoPlaysAboveItsParentsOtherEntries() = screenTest { repository ->
        val viewModel = ContentViewModel(SavedStateHandle(mapOf("id" to "n-gk", "video" to "M7lc1UVf-VE")), repository)
        setContent { NewVideoScreen({ i, v -> opened += "video $i $v" }, { n, u -> opened += "pdf $n $u" }, {}, {}, viewModel) }
        awaitText("Geography of Nepal")
        // The playing video is found by the text that carries its id, not by a title.
        onNodeWithText("videoId=M7lc1UVf-VE", substring = true).assertExists()
        // These two titles must stay off the list, while the parent's notes PDF is shown and
        // opens.
        onNodeWithText("Provinces of Nepal explained").assertDoesNotExist()
        onNodeWithText("Constitution").assertDoesNotExist()
        onNodeWithText("Geography of Nepal").performClick()
        assertEquals(listOf("pdf Geography of Nepal ${TestBackend.server.url}files/n-gk-notes.pdf"), opened)
    }
}
