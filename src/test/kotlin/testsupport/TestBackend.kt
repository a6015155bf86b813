package testsupport

import backend.BackendServer
import com.midalio.di.accountModule
import com.midalio.di.appModule
import com.midalio.di.authModule
import com.midalio.di.contentModule
import com.midalio.di.testModule
import com.selvario.auth.repository.AuthRepository
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.auth.LoginRequest
import com.selvario.models.auth.TokenResponse
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.network.client.createHttpClient
import io.ktor.client.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.setMain
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import java.io.File

/**
 * One backend stand-in for the whole test JVM, on a free loopback port; the app's
 * NetworkConstant.BASE_URL points at it.
 */
object TestBackend {
    val server: BackendServer by lazy {
        BackendServer(0, File("stubs/server/seed.json")).also {
            it.start()
            System.setProperty("backend.url", it.url)
        }
    }

    // Main stays on the test thread for the whole run: view models run there, and a late
    // resumption from an earlier test never meets a swapped dispatcher.
    @OptIn(ExperimentalCoroutinesApi::class)
    private val main by lazy { Dispatchers.setMain(UnconfinedTestDispatcher()) }

    const val DEMO_PHONE = "9800000001"
    const val DEMO_PASSWORD = "demo1234"

    /** Fresh seed data, and a fresh local store (logged in as the demo user unless [loggedIn] is false). */
    fun reset(loggedIn: Boolean = true): SLocalStoreRepository {
        main
        server.reset()
        val store = SLocalStoreRepository(File.createTempFile("store", ".properties").apply { delete() })
        if (loggedIn) {
            val response = runBlocking {
                AuthRepository(client(store), store).login(LoginRequest(DEMO_PHONE, DEMO_PASSWORD)).last()
            }
            store.saveData("token", ((response as ResponseStatus.Success<TokenResponse>).data!!).token)
        }
        return store
    }

    fun client(store: SLocalStoreRepository): HttpClient = server.let { createHttpClient(store) }

    /** Koin as initKoin starts it, over [store]. */
    fun startAppKoin(store: SLocalStoreRepository) {
        stopKoin()
        startKoin {
            modules(appModule, authModule, contentModule, testModule, accountModule, module { single { store } })
        }
    }
}
