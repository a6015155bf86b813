/*
 * Gives each content screen test a freshly reset backend with its repository, plus a way to wait
 * for text that loads asynchronously.
 */
package content

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.v2.runComposeUiTest
import com.selvario.home.repository.HomeRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import testsupport.TestBackend

/** A Compose UI test over fresh seed data, with the demo user's repository. */
@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
fun screenTest(block: ComposeUiTest.(HomeRepository) -> Unit) {
    // The reset runs before the Compose test starts, so every screen sees seed data.
    val repository = HomeRepository(TestBackend.client(TestBackend.reset()))
    runComposeUiTest { block(repository) }
}

/**
 * Passes once any node's text contains the given text, and fails after ten seconds.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.awaitText(text: String) =
    waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
