/*
 * Tests package payment: ConnectIPS URL building, redirect handling and result states, the back
 * guard while paying, the price rules, and eSewa payment ending unpaid or verified. Tests share
 * global state through TestBackend.server.billing, EsewaStandIn.pay, the Trigger refresh flags and
 * SToastHost.message; tearDown resets billing, pay and the flags after every test. payment()
 * builds a SelectPaymentViewModel over the test's store with the route arguments the payment
 * screen expects.
 */
package account

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.v2.runComposeUiTest
import androidx.lifecycle.SavedStateHandle
import androidx.navigationevent.DirectNavigationEventInput
import androidx.navigationevent.NavigationEventDispatcher
import androidx.navigationevent.NavigationEventDispatcherOwner
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner
import backend.BillingGateway
import backend.RefusingBillingGateway
import com.midalio.home.payment.SelectPaymentScreen
import com.midalio.home.payment.SelectPaymentScreenV2
import com.midalio.home.payment.component.ConnectIpsWebViewDialog
import com.midalio.home.payment.component.ConnectIpsPaymentError
import com.midalio.home.payment.component.ConnectIpsRedirectResolver
import com.selvario.common.Util
import com.selvario.common.triggerer.Trigger
import com.selvario.components.toast.SToastHost
import com.selvario.constant.NetworkConstant
import com.selvario.home.repository.StoreRepository
import com.selvario.home.ui.payment.data.ConnectIpsResult
import com.selvario.home.ui.payment.esewa.EsewaResult
import com.selvario.home.ui.payment.esewa.EsewaStandIn
import com.selvario.home.ui.payment.viewmodel.ConnectIpsPaymentState
import com.selvario.home.ui.payment.viewmodel.SelectPaymentViewModel
import com.selvario.localstorage.SLocalStoreRepository
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import testsupport.TestBackend
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

const val QUICK_ID = "6a4779a15ba8a5bf82906c09" // the direct-purchase package (price 5)

@OptIn(ExperimentalCoroutinesApi::class, ExperimentalTestApi::class)
class PaymentTest {
    private lateinit var store: SLocalStoreRepository
    /**
     * Captured when the test object is built, before any test replaces it, so tearDown can restore
     * the unpaid behaviour.
     */
    private val unpaid = EsewaStandIn.pay
    /**
     * The six refresh flags a verified purchase must raise; tearDown sets each back to false.
     */
    private val triggers = with(Trigger) {
        listOf(shouldRefreshStore, shouldRefreshStudy, shouldRefreshHome, shouldRefreshNewSecondCategory,
            shouldRefreshTestScreen, shouldRefreshVideoPlayingScreen)
    }

    @BeforeTest fun setUp() {
        store = TestBackend.reset()
    }

    @AfterTest fun tearDown() {
        clearViewModels()
        TestBackend.server.billing = RefusingBillingGateway
        EsewaStandIn.pay = unpaid
        triggers.forEach { it.value = false }
    }

    /**
     * price defaults to "5", matching the "Buy now at just $5" button the QUICK_ID tests press.
     */
    private fun payment(idBuy: String, price: String = "5") = SelectPaymentViewModel(
        StoreRepository(TestBackend.client(store)), store,
        SavedStateHandle(mapOf("idBuy" to idBuy, "product" to "Package", "tempPrice" to price, "validity" to "30",
            "period" to "days", "description" to "Notes", "shouldReturnToActivityResult" to true)),
    ).kept()

    @Test
    fun connectIpsPaymentIsDeclinedByTheGateway() = runBlocking {
        val vm = payment("pkg-loksewa", "1500")
        // UNDISPATCHED subscribes at once, before the click, so first() catches the URL emitted by
        // clickedConnectIpsPayment.
        val url = async(start = CoroutineStart.UNDISPATCHED) { vm.navigateToConnectIps.first() }
        vm.clickedConnectIpsPayment()
        val initiate = withTimeout(10_000) { url.await() }
        assertEquals("${NetworkConstant.WEB_URL}api/payment/connectips/initiate?packageId=pkg-loksewa&a=${store.getDataSync("token")}", initiate)
        // The gateway stand-in answers with a redirect to the return host, as the web view would follow it.
        val redirect = backend(initiate.removePrefix(TestBackend.server.url))
        // The resolver returns null for URLs it has no outcome for, which the !! turns into a
        // failure here.
        val outcome = ConnectIpsRedirectResolver.resolve(redirect)!!
        // The message passes through ConnectIpsPaymentError, set then consumed, and the view model
        // turns it into the declined state.
        ConnectIpsPaymentError.set(outcome.message)
        vm.onConnectIpsResult(outcome.result, ConnectIpsPaymentError.consume())
        assertEquals(ConnectIpsPaymentState(false, "Payment declined"), vm.connectIpsPaymentState.value)
    }

    @Test
    fun connectIpsDialogReportsAGatewayErrorAsAFailure() = runComposeUiTest {
        var success: Boolean? = null
        // The a parameter is x rather than the store's token, and the dialog must report success
        // false within 15 seconds.
        setContent { ConnectIpsWebViewDialog("${TestBackend.server.url}api/payment/connectips/initiate?packageId=pkg-loksewa&a=x", { success = it }, {}) }
        waitUntil(timeoutMillis = 15_000) { success != null }
        assertEquals(false, success)
    }

    @Test
    fun backWhilePaymentProcessesStaysWithAWaitMessage() = runComposeUiTest {
        var back = false
        // With shouldGoBack false, a system back must only raise the wait toast.
        val vm = payment(QUICK_ID).apply { shouldGoBack = false }
        val system = DirectNavigationEventInput()
        // An owner whose dispatcher takes events from system, provided below so the screen's back
        // handling receives the test's back gesture.
        val owner = object : NavigationEventDispatcherOwner {
            override val navigationEventDispatcher = NavigationEventDispatcher().apply { addInput(system) }
        }
        setContent { CompositionLocalProvider(LocalNavigationEventDispatcherOwner provides owner) { SelectPaymentScreenV2(vm) { back = true } } }
        // Sends the completed back only once composition is idle, so the screen's handler is
        // already registered.
        runOnIdle { system.backCompleted() }
        waitUntil(timeoutMillis = 5_000) { SToastHost.message == "Please wait, payment is processing" }
        assertEquals(false, back)
    }

    @Test
    fun redirectResolverCases() {
        fun r(url: String) = ConnectIpsRedirectResolver.resolve(url)?.let { it.result to it.message }
        assertEquals(ConnectIpsResult.SUCCESS to null, r("https://www.coursestore.example/my-courses/"))
        // paymentError is percent-decoded, underscores become spaces and the first letter is
        // capitalised, so card%5Fdeclined gives Card declined.
        assertEquals(ConnectIpsResult.FAILED to "Card declined", r("http://coursestore.example/store?x=1&paymentError=card%5Fdeclined"))
        assertEquals(ConnectIpsResult.FAILED to "Bank said é", r("http://coursestore.example/store?paymentError=Bank%20said%20%C3%A9"))
        // A return-host URL with no paymentError and not under my-courses gives no outcome.
        assertNull(r("http://coursestore.example/store?other=1"))
        // On the ConnectIPS error page, a Session reason or a multiple path means SESSION_LOCKED;
        // any other error page is FAILED, and other pages or hosts give null.
        assertEquals(ConnectIpsResult.SESSION_LOCKED to null, r("https://login.connectips.com/errorpage?reason=Session"))
        assertEquals(ConnectIpsResult.SESSION_LOCKED to null, r("https://login.connectips.com/errorpage/multiple"))
        assertEquals(ConnectIpsResult.FAILED to null, r("https://login.connectips.com/errorpage?code=9"))
        assertNull(r("https://login.connectips.com/pay"))
        assertNull(r("https://elsewhere.example/my-courses"))
    }

    @Test
    fun connectIpsResultsAndPriceRules() {
        val vm = payment("pkg-loksewa", "0")
        // A zero price is raised to 1.0; a nonzero one is kept as given.
        assertEquals("1.0", vm.price)
        assertEquals("250", payment("pkg-loksewa", "250").price)
        vm.onConnectIpsResult(ConnectIpsResult.SUCCESS)
        assertTrue(vm.connectIpsPaymentState.value!!.isSuccess)
        vm.onConnectIpsResult(ConnectIpsResult.FAILED)
        assertEquals(ConnectIpsPaymentState(false, "Payment failed. Please try again."), vm.connectIpsPaymentState.value)
        vm.onConnectIpsResult(ConnectIpsResult.CANCELLED)
        assertEquals(ConnectIpsPaymentState(false, "Payment cancelled"), vm.connectIpsPaymentState.value)
        // SESSION_LOCKED keeps the cancelled message and also puts a session-expired error in
        // commonUiState.
        vm.onConnectIpsResult(ConnectIpsResult.SESSION_LOCKED)
        assertEquals("Payment cancelled", vm.connectIpsPaymentState.value!!.message)
        assertTrue(vm.commonUiState.value.error!!.contains("session expired"))
        // Rupee amounts become paisa: 1.0 gives 100, 250.5 with a leading space gives 25050, and
        // 0.005 gives 1, not 0.
        assertEquals(listOf(100L, 25050L, 1L), listOf("1.0", " 250.5", "0.005").map(Util::convertStringToLongForKhalti))
    }

    @Test
    fun esewaAnswersUnpaid() = runComposeUiTest {
        // With the default eSewa behaviour the payment is not made, and OK must close that
        // message.
        show(payment(QUICK_ID)) { SelectPaymentScreen(it, null, {}, {}) }
        onNodeWithText("Buy now at just $5").performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("The payment was not made.", substring = true).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("OK").performClick()
        onNodeWithText("The payment was not made.", substring = true).assertDoesNotExist()
    }

    @Test
    fun paidEsewaUnlocksThePackage() {
        TestBackend.server.billing = BillingGateway { _, _, _, _ -> true }
        // A paying billing gateway and an eSewa result marked paid let verification succeed.
        EsewaStandIn.pay = { amount, _ -> EsewaResult(true, "ref-1", amount, "tx-1") }
        val vm = payment(QUICK_ID)
        var back: Boolean? = null
        runComposeUiTest {
            setContent { SelectPaymentScreen(vm, null, {}, {}, goSystemBack = { back = it }) }
            onNodeWithText("Buy now at just $5").performClick()
            waitUntil(timeoutMillis = 10_000) { vm.isPaymentVerified.value }
            onNodeWithText("Validating your purchase...").assertExists()
            // OK must call goSystemBack with true and raise every refresh flag.
            onNodeWithText("OK").performClick()
            assertEquals(true, back)
            assertTrue(triggers.all { it.value })
            // The backend has recorded the purchase, so buying again must only toast.
            onNodeWithText("Buy now at just $5").performClick()
            waitUntil(timeoutMillis = 10_000) { SToastHost.message == "Package already purchased." }
        }
    }
}
