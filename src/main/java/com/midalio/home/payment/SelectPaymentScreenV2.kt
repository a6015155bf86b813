/*
 * Lets the user start one payment (eSewa, or a direct purchase when idBuy equals one fixed id),
 * runs the eSewa transaction, then shows a verification or failure dialog and navigates back. A
 * click on the payment row goes to the view model. A later NavigateUp event, while paymentTypeMain
 * is ESEWA, sets showTransaction, which composes TransactionHandling. Its result goes through
 * handleTransactionResult, which raises one of two dialog flags, and dismissing either dialog runs
 * handleDismiss. The dialog flags, errorMessage and showTransaction are local Compose state, while
 * price, product, idBuy and verification results come from the shared SelectPaymentViewModel.
 */
package com.midalio.home.payment

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.payment.component.PaymentItem
import com.midalio.home.payment.component.StatusDialog
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.constant.NetworkConstant
import com.selvario.constant.ReleaseMode
import com.selvario.constant.ReleaseState
import com.selvario.home.ui.payment.data.PaymentType
import com.selvario.home.ui.payment.esewa.TransactionEsewa
import com.selvario.home.ui.payment.viewmodel.SelectPaymentViewModel
import gurushikshya.composeapp.generated.resources.Res
import gurushikshya.composeapp.generated.resources.esewa_logo
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SelectPaymentScreenV2(
    viewModel: SelectPaymentViewModel = koinViewModel<SelectPaymentViewModel>(),
    goSystemBack: (Boolean?) -> Unit = {}
) {
    // Starts as null until the flow emits, so the LaunchedEffect below first runs with no event
    // and does nothing.
    val responseEvent by viewModel.responseEvent.collectAsStateWithLifecycle(null)
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    var showTransaction by remember { mutableStateOf(false) }

    // Runs during composition: whenever commonUiState carries an error, the toast is shown and
    // clearError is called on the view model.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    // Keyed on the event, so it reruns on each new emission. Only NavigateUp while paymentTypeMain
    // is ESEWA opens the transaction, and resetEvent is then called on the view model.
    LaunchedEffect(responseEvent) {
        if (responseEvent is CommonNavigationEvent.NavigateUp && viewModel.paymentTypeMain == PaymentType.ESEWA) {
            showTransaction = true
            viewModel.resetEvent()
        }
    }

    var showFailedAlert by remember { mutableStateOf(false) }

    var showVerificationAlert by remember { mutableStateOf(false) }

    // Kept as a MutableState rather than a delegated var because handleTransactionResult writes to
    // its value directly.
    val errorMessage = remember { mutableStateOf("") }

    // Always enabled, so system back is intercepted. When it fires, it either navigates back with
    // null or, while shouldGoBack is false, shows a wait message through showError.
    BackHandler(enabled = true) {
        if (viewModel.shouldGoBack) {
            goSystemBack(null)
        } else {
            viewModel.showError("Please wait, payment is processing")
        }
    }

    STitleBar(
        title = "Select Payment Method",
        onBack = { goSystemBack(null) },
        content = {
            Spacer(modifier = Modifier.padding(top = 24.dp))
            PaymentMethodsContent(viewModel, commonUiState)
            Spacer(modifier = Modifier.navigationBarsPadding().padding(bottom = 24.dp))
        }
    )

    // showTransaction is set to false after every result, success or failure, which removes
    // TransactionEsewa from composition. Another NavigateUp event is needed to show it again.
    TransactionHandling(viewModel, showTransaction) { success, message, amount, date ->
        handleTransactionResult(
            success = success,
            message = message,
            amount = amount,
            date = date,
            viewModel = viewModel,
            setShowFailedAlert = { showFailedAlert = it },
            setShowVerificationAlert = { showVerificationAlert = it },
            errorMessage = errorMessage
        )
        showTransaction = false
    }

    // Both dialogs share one onDismiss: the failure dialog passes false and the verification
    // dialog passes true, and both flags are cleared after handleDismiss runs.
    PaymentStatusDialogs(
        showFailedAlert = showFailedAlert,
        showVerificationAlert = showVerificationAlert,
        errorMessage = errorMessage.value,
        viewModel = viewModel,
        commonUiState = commonUiState,
        onDismiss = { shouldRefresh ->
            handleDismiss(
                viewModel = viewModel,
                goSystemBack = goSystemBack,
                shouldRefresh = shouldRefresh
            )
            showFailedAlert = false
            showVerificationAlert = false
        }
    )
}

/**
 * Renders the single payment row. When idBuy equals the fixed id, the title is the price appended
 * to the buy text (price "5" gives "Buy now at just $5"), with the view model's description and no
 * icon. Otherwise the row is titled eSewa with its logo and no description. Either way a click
 * calls clickedEsewaPayment, and the row's loading state follows isLoading.
 */
@Composable
private fun PaymentMethodsContent(
    viewModel: SelectPaymentViewModel,
    commonUiState: CommonUiState
) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFE0E9FA)
        )
    ) {
        val title = if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") {
            "Buy now at just $" + viewModel.price
        } else {
            "eSewa"
        }
        val icon =
            if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") null else Res.drawable.esewa_logo
        val description = if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") {
            viewModel.description
        } else {
            null
        }

        PaymentItem(
            buyText = title,
            icon = if (icon != null) painterResource(icon) else null,
            descriptionText = description,
            isLoading = commonUiState.isLoading,
            iconHasFixedWidth = false,
            onClick = {
                viewModel.clickedEsewaPayment()
            }
        )
    }
}

/**
 * Composes TransactionEsewa only while showTransaction is true. It passes the two NetworkConstant
 * values, a flag that is true only when ReleaseMode.mode is PRODUCTION, and the view model's
 * price, product, idBuy and clientId, then forwards the four result values unchanged.
 */
@Composable
private fun TransactionHandling(
    viewModel: SelectPaymentViewModel,
    showTransaction: Boolean,
    onTransactionComplete: (Boolean, String, String?, String?) -> Unit
) {
    if (showTransaction) {
        TransactionEsewa(
            NetworkConstant.P_E_M_K,
            NetworkConstant.P_E_M_S,
            ReleaseMode.mode == ReleaseState.PRODUCTION,
            viewModel.price,
            viewModel.product,
            viewModel.idBuy,
            viewModel.clientId,
            ""
        ) { success, message, amount, date ->
            onTransactionComplete(success, message, amount, date)
        }
    }
}

/**
 * Each status dialog is composed only while its own flag is true.
 */
@Composable
private fun PaymentStatusDialogs(
    showFailedAlert: Boolean,
    showVerificationAlert: Boolean,
    errorMessage: String,
    viewModel: SelectPaymentViewModel,
    commonUiState: CommonUiState,
    onDismiss: (Boolean) -> Unit
) {
    if (showFailedAlert) {
        StatusDialog(
            text = errorMessage,
            isLoading = false,
            shouldGoBack = false,
            onDismiss = { onDismiss(false) }
        )
    }

    if (showVerificationAlert) {
        // Precedence: the fixed idBuy wins over payment type, then CONNECT_IPS, and every other
        // case, including ESEWA, gets the E-Sewa text.
        val message = when {
            viewModel.idBuy == "6a4779a15ba8a5bf82906c09" -> "Validating your purchase..."
            viewModel.paymentTypeMain == PaymentType.CONNECT_IPS -> "Payment Validating via ConnectIPS..."
            else -> "Payment Validating via E-Sewa..."
        }
        // Spinner and outcome are read from the view model on each recomposition, reflecting the
        // verification call started in handleTransactionResult.
        StatusDialog(
            text = message,
            isLoading = commonUiState.isLoading,
            shouldGoBack = viewModel.isPaymentVerified.value,
            onDismiss = { onDismiss(true) }
        )
    }
}

/**
 * On success, message, amount and date go to directPurchase when idBuy equals the fixed id, or to
 * verificationEsewaPaymentSystem otherwise, and the verification dialog opens. On failure, message
 * becomes the failure dialog's text. amount and date are asserted non-null only on the success
 * path.
 */
private fun handleTransactionResult(
    success: Boolean,
    message: String,
    amount: String?,
    date: String?,
    viewModel: SelectPaymentViewModel,
    setShowFailedAlert: (Boolean) -> Unit,
    setShowVerificationAlert: (Boolean) -> Unit,
    errorMessage: MutableState<String>
) {
    if (success) {
        if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") {
            viewModel.directPurchase(message, amount!!, date!!)
        } else {
            viewModel.verificationEsewaPaymentSystem(message, amount!!, date!!)
        }
        setShowVerificationAlert(true)
    } else {
        errorMessage.value = message
        setShowFailedAlert(true)
    }
}

/**
 * If shouldRefresh (false from the failure dialog) or shouldReturnToActivity is false, it navigates
 * back with false and sets no flags. Otherwise it sets six Trigger refresh flags (store, study,
 * home, new second category, test screen and video playing screen) to true before navigating back
 * with true.
 */
private fun handleDismiss(
    viewModel: SelectPaymentViewModel,
    goSystemBack: (Boolean?) -> Unit,
    shouldRefresh: Boolean
) {
    if (!shouldRefresh || !viewModel.shouldReturnToActivity) {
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
