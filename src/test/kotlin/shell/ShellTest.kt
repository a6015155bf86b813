/*
 * Starts the whole App through Koin, logged in and logged out, and checks which screen it opens
 * on. It also checks the Ctrl+L key filter, which creates the user data folder. Koin is stopped
 * after each test.
 */
package shell

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyDown
import androidx.compose.ui.input.key.KeyEventType.Companion.KeyUp
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.v2.runComposeUiTest
import com.midalio.App
import com.midalio.OpenFileExplorerKeyFilter
import com.midalio.getUserDataPath
import org.koin.core.context.stopKoin
import testsupport.TestBackend
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class, InternalComposeUiApi::class)
class ShellTest {
    @AfterTest fun tearDown() = stopKoin()

    /**
     * Resets the backend with or without a login, starts Koin on it and waits up to ten seconds
     * for text from the expected first screen.
     */
    private fun startsOn(loggedIn: Boolean, text: String) {
        TestBackend.startAppKoin(TestBackend.reset(loggedIn))
        runComposeUiTest {
            setContent { App() }
            waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun startsOnLoginWithoutTokenAndOnHomeWithOne() {
        startsOn(loggedIn = false, text = "Create Account")
        startsOn(loggedIn = true, text = "Loksewa Preparation")
    }

    @Test
    fun ctrlLOpensTheDataFolderOnKeyDownOnly() {
        fun key(type: KeyEventType, ctrl: Boolean, key: Key) = OpenFileExplorerKeyFilter(KeyEvent(key, type, isCtrlPressed = ctrl))
        // Key up, a missing Ctrl and another letter must each return false.
        assertEquals(listOf(false, false, false), listOf(key(KeyDown, false, Key.L), key(KeyUp, true, Key.L), key(KeyDown, true, Key.K)))
        // The folder is removed first, so the directory check after the key press shows that the
        // filter created it.
        File(getUserDataPath()).deleteRecursively()
        assertTrue(key(KeyDown, true, Key.L))
        assertTrue(File(getUserDataPath()).isDirectory)
    }
}
