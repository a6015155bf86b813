/*
 * Exercises taking a test, from the instruction screen through score, solutions and explanation,
 * on fresh seed data with real view models and a repository on the test backend. The jobs class
 * walks each screen as a user would. The rules class pins what those screens rest on: which button
 * the instruction screen offers and where it leads, how answer strings split, how blanks are found
 * in question text, how an empty sheet id is replaced, and how wheel zoom is bounded. The private
 * helpers build route handles, unwrap successful repository calls and turn a test detail into the
 * JSON that test view models take as a route argument.
 */
package tests

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import com.midalio.home.solution.components.parseFillItems
import com.midalio.home.test.components.ExcelSheetHandler
import com.midalio.home.test.components.FillItem
import com.midalio.home.test.components.zoomableImageOverlayPointerLoop
import com.selvario.components.toast.SToastHost
import com.selvario.models.content.OptionItem
import com.selvario.models.content.StudyQuestion
import com.selvario.models.content.StudyQuestionListResponse
import com.selvario.models.test.SubmitTestRequest
import com.selvario.models.test.TestInformationData
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.v2.runComposeUiTest
import androidx.compose.ui.test.waitUntilExactlyOneExists
import androidx.lifecycle.SavedStateHandle
import com.midalio.home.fullphoto.FullPhotoScreen
import com.midalio.home.score.TestScoreScreen
import com.midalio.home.solution.SolutionScreen
import com.midalio.home.solution.components.DynamicSolutionCard
import com.midalio.home.solutionlist.SolutionListScreen
import com.midalio.home.test.ChapterTestScreen
import com.midalio.home.test.TestInstructionScreen
import com.midalio.home.test.explanation.ExplanationScreen
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.fullphoto.FullPhotoViewModel
import com.selvario.home.ui.test.viewmodel.ChapterTestViewModel
import com.selvario.home.ui.test.viewmodel.ExplanationViewModel
import com.selvario.home.ui.test.viewmodel.SolutionListViewModel
import com.selvario.home.ui.test.viewmodel.SolutionViewModel
import com.selvario.home.ui.test.viewmodel.SubjectiveTestViewModel
import com.selvario.home.ui.test.viewmodel.TestInstructionViewModel
import com.selvario.home.ui.test.viewmodel.TestScoreViewModel
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import testsupport.TestBackend
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * Values may be null, as the explanation route's media can be.
 */
private fun handle(vararg values: Pair<String, Any?>) = SavedStateHandle(mapOf(*values))

/** The data of a successful server call. */
private fun <T> HomeRepository.fetch(call: HomeRepository.() -> Flow<ResponseStatus<T>>): T =
    (runBlocking { call().last() } as ResponseStatus.Success<T>).data!!

/**
 * The test view models take the test as a JSON string under testInformationData, so this fetches
 * the detail and encodes only its test part.
 */
private fun HomeRepository.testJson(testId: String) = Json.encodeToString(fetch { testDetail(testId) }.test)

/** Fresh seed data, and the demo user's repository (JUnit makes a new test instance per test). */
private fun freshRepository() = HomeRepository(TestBackend.client(TestBackend.reset()))

/** Jobs of taking a test: instruction, test run, score and solutions, subjective test, full photo. */
@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
class TakingTestJobsTest {
    // Shared by every screen and check within one test, so a change made through one view model is
    // seen by the next.
    private val repository = freshRepository()

    @Test
    fun instructionShowsTheTestAndReattemptClearsTheAttempt() = runComposeUiTest {
        // Compose state: assigning it later recomposes, and remember(testId) then builds a new
        // view model for the new test.
        var testId by mutableStateOf("t-all-types")
        setContent {
            TestInstructionScreen(remember(testId) { TestInstructionViewModel(handle("testId" to testId), repository) })
        }
        // The seeded test starts out attempted, so Re-Attempt and View Solution show before any
        // action.
        waitUntilExactlyOneExists(hasText("Re-Attempt"), 10_000)
        onNodeWithText("All Question Types Practice").assertExists()
        onNodeWithText("It contains 6 questions", substring = true).assertExists()
        onNodeWithText("View Solution").assertExists()
        // Re-Attempt asks for confirmation; Yes clears the attempt on the server, after which
        // Start Test takes its place.
        onNodeWithText("Re-Attempt").performClick()
        onNodeWithText("Yes").performClick()
        waitUntilExactlyOneExists(hasText("Start Test"), 10_000)
        // Read back from the server to show that the reset was stored, not only shown.
        assertFalse(repository.fetch { testDetail("t-all-types") }.isAttempted)

        // A live test that starts in November 2027 (2084 BS) offers no start button yet.
        testId = "t-live-upcoming"
        waitUntilExactlyOneExists(hasText("Live Test will start in:", substring = true), 10_000)
        onNodeWithText("२०८४", substring = true).assertExists()
        onNodeWithText("Start Test").assertDoesNotExist()
    }

    @Test
    fun chapterTestIsAnsweredSubmittedAndScoredByTheServer() = runComposeUiTest {
        var scored: String? = null
        // Starts from the server's own test detail, so question order and ids match what score and
        // solutions return later.
        val viewModel = ChapterTestViewModel(handle("testInformationData" to repository.testJson("t-all-types")), repository)
        setContent {
            // Only the test id of the score navigation is kept; its arrival means submission has
            // finished.
            ChapterTestScreen(viewModel, goScoreScreen = { id, _, _, _, _, _, _, _, _ -> scored = id }, goSystemBack = {})
        }
        // Clicks the given texts in order on the current question.
        fun click(vararg texts: String) = texts.forEach { onNodeWithText(it).performClick() }
        waitUntilExactlyOneExists(hasText("Question 1 of 6"), 10_000)
        // Question 1 takes a single choice.
        click("Rhododendron", "Next")
        // Multiple answers toggle: Sikkim is picked and dropped again.
        click("Koshi", "Sikkim", "Gandaki", "Sikkim", "Next")
        // Question 3 has two blanks, found by their labels.
        onNodeWithText("Blank 1").performTextInput("7")
        onNodeWithText("Blank 2").performTextInput("77")
        click("Next")
        // Question 4 takes free text.
        onNodeWithText("Your answer").performTextInput("It recruits civil servants.")
        click("Next")
        // A word goes into the first empty blank; a tap on a filled blank empties it again.
        click("Janakpur", "Janakpur", "Hetauda", "Pokhara", "Next")
        // Question 6 is a sheet whose id is set without user input; the test waits for it so the
        // submitted answers include it.
        waitUntil(timeoutMillis = 10_000) { viewModel.chapterTestQuestionsBundle.value!![5].userAnswer != null }
        val sheetId = viewModel.chapterTestQuestionsBundle.value!![5].userAnswer
        click("Submit")
        waitUntil(timeoutMillis = 10_000) { scored == "t-all-types" }
        val score = repository.fetch { score("t-all-types") }
        // The totals come from the server after submission, not from the screen.
        assertEquals(listOf(4, 0, 0), listOf(score.correct, score.wrong, score.unanswered))
        val given = repository.fetch { solutions("t-all-types") }.map { it.question!! }
        // The chosen option equals the stored correct answer.
        assertEquals(listOf("at1-a", "at1-a"), listOf(given[0].answer, given[0].userAnswer))
        // Sikkim's second tap removed it, leaving the other two picks.
        assertEquals(listOf("at2-a", "at2-b"), given[1].selectedOptionIds)
        assertEquals(listOf("7", "77"), given[2].fillBlankAnswers)
        assertEquals("It recruits civil servants.", given[3].textAnswerHtml)
        // Janakpur was placed and removed again, so the blanks hold the next two words in order.
        assertEquals(listOf("Hetauda", "Pokhara"), given[4].dropZoneAnswers)
        // The server keeps the sheet id the handler generated.
        assertEquals(sheetId, given[5].userAnswer)
    }

    @Test
    fun scoreLeadsToSolutionsAndExplanation() = runComposeUiTest {
        // A small state machine replaces app navigation: each callback stores its argument and
        // switches screen, and a branch's remember is dropped when the branch leaves, so every
        // visit builds a fresh view model.
        var screen by mutableStateOf("score")
        var argument = ""
        var explanation: Pair<String, String?> = "" to null
        setContent {
            when (screen) {
                "score" -> TestScoreScreen({ argument = it; screen = "list" }, {},
                    remember { TestScoreViewModel(handle("testId" to "t-all-types"), repository) })
                "list" -> SolutionListScreen({ argument = it; screen = "solution" }, {},
                    remember { SolutionListViewModel(handle("topicId" to argument), repository) })
                "solution" -> SolutionScreen({ s, m -> explanation = s to m; screen = "explanation" }, {}, {},
                    remember { SolutionViewModel(handle("question" to argument)) })
                else -> ExplanationScreen(remember {
                    ExplanationViewModel(handle("solution" to explanation.first, "media" to explanation.second))
                }) {}
            }
        }
        // These totals come from the seed data, since this test submits nothing.
        waitUntilExactlyOneExists(hasText("Correct: 2"), 10_000)
        onNodeWithText("Wrong: 2").assertExists()
        onNodeWithText("View Solutions").performClick()
        waitUntilExactlyOneExists(hasText("Question 3"), 10_000)
        // Opens the third question's solution, whose fill-blank answer shows as [75].
        onNodeWithText("Question 3").performClick()
        onNodeWithText("[75]").assertExists()
        onNodeWithText("Open Explanation").performClick()
        // The explanation screen replaces the solution and shows the explanation text.
        onNodeWithText("[75]").assertDoesNotExist()
        onNodeWithText("7 provinces, 77 districts.").assertExists()
    }

    @Test
    fun solutionCardShowsEveryQuestionTypeAgainstTheCorrectAnswer() = runComposeUiTest {
        // All six seeded solutions, one card each, in a scrolling column.
        val solutions = repository.fetch { solutions("t-all-types") }
        setContent {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                solutions.forEach { DynamicSolutionCard(it, { _, _ -> }, {}) }
            }
        }
        // Every card has an Explanation entry.
        onAllNodesWithText("Explanation").assertCountEquals(6)
        onAllNodesWithText("Your answer · Correct").assertCountEquals(2) // at1-a, at2-a
        onAllNodesWithText("Correct").assertCountEquals(1) // at2-b, not chosen
        // The given blank answers appear in brackets and 77 in parentheses; hetauda, written in
        // lower case, gets no parenthesised Hetauda, so that comparison ignores case.
        listOf("[7]", "[75]", "(77)", "[hetauda]", "[Pokhara]").forEach { onNodeWithText(it).assertExists() }
        onNodeWithText("(Hetauda)").assertDoesNotExist()
        // Longer answers are matched by substring, since the card shows them inside more text.
        onNodeWithText("It selects staff", substring = true).assertExists()
        onNodeWithText("Make a monthly budget", substring = true).assertExists()
    }

    @Test
    fun subjectiveAnswersAreStoredAndComeBack() = runBlocking {
        val route = handle("testInformationData" to repository.testJson("t-subjective"))
        val viewModel = SubjectiveTestViewModel(route, repository)
        // Questions load asynchronously, so this polls until both are there.
        until { viewModel.questions.size == 2 }
        // Answers are keyed by question id.
        viewModel.answers["sj1"] = "Three organs check each other."
        // Collection starts on Unconfined before submit, so the single navigation event is caught
        // even if the flow does not replay it.
        val event = async(Dispatchers.Unconfined) { viewModel.responseEvent.first() }
        viewModel.submit()
        assertEquals(CommonNavigationEvent.NavigateUp, withTimeout(10_000) { event.await() })
        // The success message is reported through the error field of the common UI state.
        assertEquals("Answers submitted", viewModel.commonUiState.value.error)
        // A second view model on the same route loads the stored answers back from the server.
        val progress = SubjectiveTestViewModel(route, repository)
        until { progress.questions.isNotEmpty() }
        assertEquals("Three organs check each other.", progress.answers["sj1"])
    }

    @Test
    fun fullPhotoZoomsWithTheWheelAndCloses() = runComposeUiTest {
        var closed = false
        // The image URL is on the test server.
        setContent { FullPhotoScreen({ closed = true }, FullPhotoViewModel(handle("image" to "${TestBackend.server.url}images/x.png"))) }
        val photo = onNodeWithContentDescription("Photo")
        val before = photo.getUnclippedBoundsInRoot().left
        // A wheel-up (negative delta) zooms in around the center, so the photo's left edge moves
        // further left.
        photo.performMouseInput { moveTo(center); scroll(-5f) }
        waitForIdle()
        assertTrue(photo.getUnclippedBoundsInRoot().left < before)
        onNodeWithContentDescription("Close").performClick()
        assertTrue(closed)
    }

    // Polls every 20 ms and throws a timeout after ten seconds.
    private suspend fun until(condition: () -> Boolean) = withTimeout(10_000) { while (!condition()) delay(20) }
}

/** Rules the jobs rest on: the instruction screen's branches, answer splitting, blanks, sheet ids, zoom. */
@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
class TakingTestRulesTest {
    /**
     * Each test here also starts from a reset backend.
     */
    private val repository = freshRepository()

    @Test
    fun instructionBranchesLeadToTheRightScreen() = runComposeUiTest {
        // Submitting an empty answer list first marks the subjective test as attempted.
        repository.fetch { submitSubjective("t-subjective", SubmitTestRequest(emptyList())) }
        var testId by mutableStateOf("t-empty")
        val opened = mutableListOf<String>()
        setContent {
            TestInstructionScreen(
                remember(testId) { TestInstructionViewModel(handle("testId" to testId), repository) },
                goLiveTestScreen = { json, reAttempt -> opened += "live ${Json.decodeFromString<TestInformationData>(json).testId} $reAttempt" },
                goSubjectiveTestScreen = { opened += "subjective ${Json.decodeFromString<TestInformationData>(it).testId}" },
            )
        }
        // Switches the test, waits for its title, then presses the given button.
        fun open(id: String, title: String, button: String) {
            testId = id
            waitUntilExactlyOneExists(hasText(title), 10_000)
            onNodeWithText(button).performClick()
        }
        // A test without questions shows a toast and adds nothing to opened.
        open("t-empty", "Practice Set (coming soon)", "Start Test")
        waitForIdle()
        assertEquals("There is no any questions.", SToastHost.message)
        open("t-gk-quiz", "General Knowledge Quiz", "Start Test")
        // A live test that has started opens the same live screen as the ordinary quiz, and both
        // do so without re-attempt.
        open("t-live-now", "Live Test: Weekly Current Affairs", "Start Test")
        // An attempted subjective test offers only its progress.
        open("t-subjective", "Legal Drafting Practice", "View Progress")
        onNodeWithText("Start Test").assertDoesNotExist()
        onNodeWithText("Re-Attempt").assertDoesNotExist()
        assertEquals(listOf("live t-gk-quiz false", "live t-live-now false", "subjective t-subjective"), opened)
    }

    @Test
    fun answersSplitOnDelimitersAndTrim() = runComposeUiTest {
        // The options have ids a, b and c; the card marks the ids named in the answer string.
        val options = listOf(OptionItem("a", "Alpha"), OptionItem("b", "Beta"), OptionItem("c", "Gamma"))
        setContent {
            Column {
                // The answer splits on commas, each part is trimmed and the empty one skipped, so
                // a and b are marked; nothing was chosen, so both read plain Correct.
                DynamicSolutionCard(StudyQuestionListResponse(StudyQuestion("m", "MULTIPLE_ANSWER", "Pick", options = options, answer = "a, ,b")), { _, _ -> }, {})
                // The expected answer splits on ||| and trims to 7 and 77; the given 7 with its
                // trailing space matches after trimming.
                DynamicSolutionCard(StudyQuestionListResponse(StudyQuestion("f", "FILL_BLANK", "x ___ y ___", answer = " 7 |||77 ", fillBlankAnswers = listOf("7 ", "77"))), { _, _ -> }, {})
            }
        }
        onAllNodesWithText("Correct").assertCountEquals(2)
        onNodeWithText("[7]").assertExists()
        onNodeWithText("[77]").assertExists()
        // With every blank matching, no parenthesised text appears.
        onNodeWithText("(", substring = true).assertDoesNotExist()
    }

    @Test
    fun blanksAreRunsOfThreeOrMoreUnderscores() {
        // Runs of three or more underscores become blanks numbered from 0; two underscores stay
        // text, as does trailing markup.
        assertEquals(
            listOf(FillItem.Blank(0), FillItem.Txt(" and "), FillItem.Blank(1), FillItem.Txt(" a__b</p>")),
            parseFillItems("___ and _____ a__b</p>")
        )
        assertEquals(listOf(FillItem.Txt("no blank")), parseFillItems("no blank"))
    }

    @Test
    fun blankSheetIdIsReplacedByOneRandomId() = runComposeUiTest {
        val reported = mutableListOf<String>()
        // An empty existing id counts as none.
        setContent { ExcelSheetHandler("${TestBackend.server.url}sheet", existingSheetId = "", onAnswerUpdated = { reported += it }) }
        waitForIdle()
        // Exactly one id is reported, even after the handler settles.
        assertEquals(1, reported.size)
        // Thirteen letters or digits; the value is random, so only its shape is checked.
        assertTrue(reported[0].matches(Regex("[A-Za-z0-9]{13}")), reported[0])
    }

    @Test
    fun wheelZoomStaysBetweenOneAndSixTimes() = runComposeUiTest {
        // The loop writes scale and offset directly, so the test reads them after each gesture.
        val scale = mutableFloatStateOf(1f)
        val offset = mutableStateOf(Offset(5f, 5f))
        setContent {
            Box(Modifier.size(200.dp).testTag("zoom").pointerInput(Unit) {
                awaitPointerEventScope { zoomableImageOverlayPointerLoop(scale, offset) }
            })
        }
        val zoom = onNodeWithTag("zoom")
        // Zooming in stops at six times.
        repeat(3) { zoom.performMouseInput { moveTo(center); scroll(-10f) } }
        waitForIdle()
        assertEquals(6f, scale.floatValue)
        // Zooming in leaves the offset untouched.
        assertEquals(Offset(5f, 5f), offset.value)
        zoom.performMouseInput { moveTo(center); scroll(20f) }
        waitForIdle()
        assertEquals(1f, scale.floatValue)
        // Back at scale one the offset resets to zero, so no pan remains once unzoomed.
        assertEquals(Offset.Zero, offset.value)
    }
}
