/*
 * Presents the payment-method choices and runs the eSewa and ConnectIPS flows through
 * SelectPaymentViewModel, showing either a single direct-buy item or ConnectIPS plus a call
 * option, depending on viewModel.idBuy. eSewa is started by a view-model event, which mounts
 * TransactionEsewa; its callback starts server verification and opens a status dialog. ConnectIPS
 * leaves the screen: the view model emits a URL for the host to open, and the outcome comes back
 * as the connectIpsResult string, which is parsed, handed to the view model, then cleared through
 * the host. On a successful return with shouldReturnToActivity set, the screen raises six Trigger
 * refresh flags before calling goSystemBack(true).
 */
package com.midalio.home.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import norderio.videoplayer.util.isDesktop
import com.midalio.home.payment.component.ConnectIpsPaymentError
import com.midalio.home.payment.component.PaymentItem
import com.midalio.home.payment.component.StatusDialog
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.url.openPhone
import com.selvario.common.triggerer.Trigger
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.constant.NetworkConstant
import com.selvario.constant.ReleaseMode
import com.selvario.constant.ReleaseState
import com.selvario.home.ui.payment.data.ConnectIpsResult
import com.selvario.home.ui.payment.data.PaymentType
import com.selvario.home.ui.payment.esewa.TransactionEsewa
import com.selvario.home.ui.payment.viewmodel.SelectPaymentViewModel
import gurushikshya.composeapp.generated.resources.Res
import gurushikshya.composeapp.generated.resources.connect_ips
import gurushikshya.composeapp.generated.resources.esewa_logo

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SelectPaymentScreen(
    viewModel: SelectPaymentViewModel = koinViewModel(),
    connectIpsResult: String?,
    onConnectIpsResultConsumed: () -> Unit,
    onNavigateToConnectIps: (url: String) -> Unit,
    goSystemBack: (Boolean?) -> Unit = {},
) {
    // The initial value of null means the effect keyed on this value does nothing until the view
    // model emits a real event.
    val commonResponseEvent by viewModel.responseEvent.collectAsStateWithLifecycle(initialValue = null)
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    // These flags decide which overlay is composed. They use remember, so they survive
    // recomposition but not recreation of the screen.
    var showTransaction by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    var showPaymentFailed by remember { mutableStateOf(false) }
    var showVerifyPaymentAlert by remember { mutableStateOf(false) }
    // clearError runs in the same pass as the toast, so later passes find no error and do not
    // compose the toast again.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    // A NavigateUp event while eSewa is selected starts the eSewa transaction
    LaunchedEffect(commonResponseEvent) {
        commonResponseEvent?.let {
            if (it is CommonNavigationEvent.NavigateUp) {
                if (viewModel.paymentTypeMain == PaymentType.ESEWA) {
                    // The event is consumed before the transaction is shown. Any other event, or
                    // NavigateUp with a different payment type, is left untouched.
                    viewModel.resetEvent()
                    showTransaction = true
                }
            }
        }
    }
    // Keyed on Unit, so a single collector runs for as long as the screen is composed, and each
    // URL it receives goes straight to the host.
    LaunchedEffect(Unit) {
        viewModel.navigateToConnectIps.collect { url ->
            onNavigateToConnectIps(url)
        }
    }
    LaunchedEffect(connectIpsResult) {
        if (connectIpsResult != null) {
            // The string is matched against enum entry names. A string that matches no entry is
            // dropped without notifying the view model.
            val result = ConnectIpsResult.entries.firstOrNull { it.name == connectIpsResult }
            if (result != null) {
                // ConnectIpsPaymentError.consume() is called only for a recognised result, and its
                // value travels with that result.
                viewModel.onConnectIpsResult(result, ConnectIpsPaymentError.consume())
            }
            // Clearing the result in every non-null case stops the host from passing the same
            // string again, so the same string cannot re-trigger the view model.
            onConnectIpsResultConsumed()
        }
    }
    // The handler is always enabled, so a system back leaves only when shouldGoBack allows it.
    // Otherwise a waiting message goes through the view model's error path and appears as a toast.
    BackHandler(true) {
        if (viewModel.shouldGoBack) {
            goSystemBack(null)
        } else {
            viewModel.showError("Please wait, payment is processing")
        }
    }
    // Read during composition because a CompositionLocal cannot be read inside the click lambda
    // below.
    val uriHandler = LocalUriHandler.current
    STitleBar(
        title = "Select Payment Method",
        onBack = { goSystemBack(null) }
    ) {
        Spacer(modifier = Modifier.padding(top = 24.dp))
        Card(
            colors = CardDefaults.cardColors().copy(containerColor = Color(0xFFE0E9FA)),
            shape = RoundedCornerShape(16.dp)
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This item id is bought directly instead of through the regular payment options
                if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") {
                    // In this branch the item is the only option. It shows the price and the view
                    // model's description with no icon, and its click goes to clickedEsewaPayment.
                    PaymentItem(
                        buyText = if (viewModel.idBuy != "6a4779a15ba8a5bf82906c09") "eSewa" else "Buy now at just $" + viewModel.price,
                        icon = if (viewModel.idBuy != "6a4779a15ba8a5bf82906c09") painterResource(Res.drawable.esewa_logo) else null,
                        descriptionText = if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") viewModel.description else null,
                        isLoading = commonUiState.isLoading,
                        iconHasFixedWidth = false
                    ) {
                        viewModel.clickedEsewaPayment()
                    }
                } else {
                    // All other ids get two options: ConnectIPS, which disables with isLoading,
                    // and a call option.
                    PaymentItem(
                        buyText = "ConnectIPS",
                        icon = painterResource(Res.drawable.connect_ips),
                        descriptionText = null,
                        isLoading = commonUiState.isLoading,
                        iconHasFixedWidth = true
                    ) {
                        viewModel.clickedConnectIpsPayment()
                    }
                    PaymentItem(
                        buyText = "Call Us to Purchase",
                        icon = rememberVectorPainter(Icons.Default.Phone),
                        descriptionText = null,
                        iconHasFixedWidth = false
                    ) {
                        // Mobile targets open the phone dialer. Desktop has no dialer, so a
                        // messaging web link opens through the platform URI handler instead.
                        if (!isDesktop()) {
                            openPhone("9800000000")
                        } else {
                            uriHandler.openUri("https://api.whatsapp.com/send?&phone=9779800000000")
                        }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.navigationBarsPadding().padding(bottom = 24.dp))
    }
    if (showTransaction) {
        // isRelease is true only when ReleaseMode.mode is PRODUCTION. Price, product name, idBuy
        // and clientId come straight from the view model.
        TransactionEsewa(
            clientId = NetworkConstant.P_E_M_K,
            secretKey = NetworkConstant.P_E_M_S,
            isRelease = ReleaseMode.mode == ReleaseState.PRODUCTION,
            amount = viewModel.price,
            productName = viewModel.product,
            feature = viewModel.idBuy,
            productId = viewModel.clientId,
            reference = ""
        ) { isSuccess, token, amount, refId ->
            if (isSuccess) {
                // The direct-buy id uses directPurchase, and every other id uses the eSewa
                // verification call, each with the same token, amount and refId.
                if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") {
                    viewModel.directPurchase(
                        token,
                        amount!!,
                        refId!!
                    )
                } else {
                    viewModel.verificationEsewaPaymentSystem(
                        token,
                        amount!!,
                        refId!!
                    )
                }
                // The verification dialog opens as soon as the request starts. Its spinner follows
                // isLoading, and its go-back flag follows isPaymentVerified.
                showVerifyPaymentAlert = true
            } else {
                // On failure the token argument carries the text shown in the failure dialog.
                errorMessage = token
                showPaymentFailed = true

            }
            // Reset on both outcomes so TransactionEsewa leaves composition and cannot run again
            // until the next event sets the flag.
            showTransaction = false
        }
    }

    if (showPaymentFailed) {
        // The failure dialog never shows a spinner and never navigates; dismissing it only hides
        // it.
        StatusDialog(
            text = errorMessage,
            isLoading = false,
            shouldGoBack = false
        ) {
            showPaymentFailed = false
        }
    }

    if (showVerifyPaymentAlert) {
        // The text follows the same idBuy check that chose the verification call.
        StatusDialog(
            text =
                if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09")
                    "Validating your purchase..."
                else
                    "Payment Validating via E-Sewa...",
            isLoading = commonUiState.isLoading,
            shouldGoBack = viewModel.isPaymentVerified.value
        ) {
            // This runs on any dismissal of the verification dialog. Without
            // shouldReturnToActivity the screen goes back with false and sets no triggers;
            // otherwise it sets the six refresh flags and goes back with true.
            if (!viewModel.shouldReturnToActivity) {
                goSystemBack(false)
            } else {
                Trigger.shouldRefreshStore.value = true
                Trigger.shouldRefreshStudy.value = true
                Trigger.shouldRefreshHome.value = true
                Trigger.shouldRefreshNewSecondCategory.value = true
                Trigger.shouldRefreshTestScreen.value = true
                Trigger.shouldRefreshVideoPlayingScreen.value = true
                goSystemBack(true)
            }
            showVerifyPaymentAlert = false
        }
    }


    // The dialog shows whenever the view model holds a ConnectIPS state. Resetting that state
    // first removes the dialog on the next pass.
    viewModel.connectIpsPaymentState.value?.let { state ->
        StatusDialog(
            text = state.message,
            isLoading = false,
            shouldGoBack = state.isSuccess
        ) { shouldRefresh ->
            viewModel.resetConnectIpsPaymentState()
            // Navigation and refresh happen only when the dialog reports true. A false dismissal
            // just closes the dialog and leaves the user on this screen.
            if (shouldRefresh) {
                if (!viewModel.shouldReturnToActivity) {
                    goSystemBack(false)
                } else {
                    Trigger.shouldRefreshStore.value = true
                    Trigger.shouldRefreshStudy.value = true
                    Trigger.shouldRefreshHome.value = true
                    Trigger.shouldRefreshNewSecondCategory.value = true
                    Trigger.shouldRefreshTestScreen.value = true
                    Trigger.shouldRefreshVideoPlayingScreen.value = true
                    goSystemBack(true)
                }
            }
        }
    }

}
