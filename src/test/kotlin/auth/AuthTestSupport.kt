package auth

import androidx.lifecycle.SavedStateHandle
import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.viewmodel.AuthFormViewModel
import com.selvario.localstorage.SLocalStoreRepository
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import testsupport.TestBackend
import kotlin.test.BeforeTest

/** A logged-out app store and repository on the test backend, with Main on a test dispatcher. */
abstract class AuthTest {
    lateinit var store: SLocalStoreRepository
    lateinit var repo: AuthRepository

    @BeforeTest fun setUp() {
        store = TestBackend.reset(loggedIn = false)
        repo = AuthRepository(TestBackend.client(store), store)
    }

    fun route(vararg args: Pair<String, Any>) = SavedStateHandle(mapOf(*args))

    /** Runs [action] and returns the navigation event it leads to, or the error it shows. */
    fun <V : AuthFormViewModel> V.outcome(action: V.() -> Unit): Any = runBlocking {
        clearError()
        val result = CompletableDeferred<Any>()
        val events = launch(Dispatchers.Unconfined) { responseEvent.collect { result.complete(it) } }
        val errors = launch(Dispatchers.Unconfined) { commonUiState.collect { s -> s.error?.let { result.complete(it) } } }
        action()
        withTimeout(10_000) { result.await() }.also { events.cancel(); errors.cancel() }
    }
}
