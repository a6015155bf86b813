/*
 * Runs the payment-selection screen: it reads the package details from the navigation route,
 * checks with the repository whether the package is already bought, and only then starts either a
 * ConnectIPS payment (a URL sent to the screen) or an eSewa initiation (a server call followed by
 * a NavigateUp event). The click handlers must set paymentTypeMain before validation starts,
 * because the validation result reads it to pick the branch. Progress and errors go through one
 * shared CommonUiState flow, while Compose states carry the ConnectIPS outcome and payment
 * verification. Verification and direct purchase reuse the clientId made at eSewa initiation.
 */
package com.selvario.home.ui.payment.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute

import com.selvario.common.Util
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.constant.NetworkConstant
import com.selvario.home.SelectPayment
import com.selvario.home.repository.StoreRepository
import com.selvario.home.ui.payment.data.ConnectIpsResult
import com.selvario.home.ui.payment.data.PaymentType
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.description.ValidateResponseWrapper
import com.selvario.models.store.DirectPurchaseRequestModel
import com.selvario.models.store.EeswaInitiateRequestModel
import com.selvario.models.store.EsewaInitiateResponseWrapper
import com.selvario.models.store.EsewaPaymentVerificationRequestModel
import com.selvario.network.apiresult.ResponseStatus

import java.util.concurrent.CancellationException

import kotlin.time.Clock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SelectPaymentViewModel(
    private val repository: StoreRepository,
    private val localStorage: SLocalStoreRepository,
    handle: SavedStateHandle,
) : ViewModel() {
    private val route = handle.toRoute<SelectPayment>()
    val idBuy: String = route.idBuy
    val product: String = route.product
    val description: String = route.description
    var shouldReturnToActivity: Boolean = route.shouldReturnToActivityResult
    /**
     * A tempPrice that parses to 0.0 becomes "1.0", so "0" yields "1.0" while "250" stays "250"; a
     * non-numeric tempPrice throws while the ViewModel is being built.
     */
    val price: String =
        if (route.tempPrice.toDouble().equals(0.0)) "1.0" else route.tempPrice

    /**
     * Starts as null; in this class only the eSewa initiation error branch assigns it, setting it
     * to true.
     */
    var isPurchased = mutableStateOf<Boolean?>(null)
    /**
     * Read when validation succeeds, not when it starts: CONNECT_IPS picks ConnectIPS, and any
     * other value, null included, picks eSewa.
     */
    var paymentTypeMain: PaymentType? = null

    var connectIpsUrl: String = ""
        private set

    /**
     * Null means no result to show; onConnectIpsResult sets it, and clickedConnectIpsPayment and
     * resetConnectIpsPaymentState clear it.
     */
    val connectIpsPaymentState = mutableStateOf<ConnectIpsPaymentState?>(null)

    /**
     * Empty until initiateNewEsewaPaymentSystem runs, so verification or direct purchase called
     * earlier sends an empty clientId.
     */
    var clientId: String = ""
    /**
     * Set to true by a successful eSewa verification or direct purchase; nothing in this class
     * sets it back to false.
     */
    var isPaymentVerified = mutableStateOf(false)

    var shouldGoBack = true

    /**
     * Holds the latest validation so that a new payment click can cancel one still running.
     */
    private var validateJob: Job? = null
    private val activeJobs = mutableListOf<Job>()

    /**
     * Adds each job to activeJobs and removes it once it finishes, so onCleared only sees jobs
     * still running.
     */
    private fun launchSafe(block: suspend CoroutineScope.() -> Unit): Job {
        val job = viewModelScope.launch { block() }

        activeJobs.add(job)
        job.invokeOnCompletion { activeJobs.remove(job) }

        return job
    }

    private fun validatePackage(): Job {
        return launchSafe {
            try {
                // ensureActive stops handling further emissions once the job is cancelled, for
                // example after a second payment click replaces validateJob.
                repository.validatePackage(idBuy).collect { response ->
                    ensureActive()
                    when (response) {
                        is ResponseStatus.Error<ValidateResponseWrapper> -> {
                            _commonUiState.update {
                                it.copy(
                                    isLoading = false,
                                    isSuccess = false,
                                    error = response.errorMessage
                                )
                            }
                        }

                        is ResponseStatus.Loading<ValidateResponseWrapper> -> {
                            _commonUiState.update {
                                it.copy(isLoading = true, isSuccess = false)
                            }
                        }

                        is ResponseStatus.Success<ValidateResponseWrapper> -> {
                            // This local shadows the isPurchased property; missing data counts as
                            // not purchased, so payment goes ahead.
                            val isPurchased = response.data?.data?.isPurchased == true
                            if (isPurchased) {
                                // An owned package is reported with isSuccess true and its message
                                // placed in error, so the screen gets both.
                                _commonUiState.update {
                                    it.copy(
                                        isLoading = false,
                                        isSuccess = true,
                                        error = "Package already purchased."
                                    )
                                }
                            } else {
                                // Clear the three leading status flags
                                _commonUiState.update {
                                    it.copy(false, false, false)
                                }
                                if (paymentTypeMain == PaymentType.CONNECT_IPS) {
                                    initiateConnectIpsPayment()
                                } else {
                                    initiateNewEsewaPaymentSystem()
                                }
                            }
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrowing keeps coroutine cancellation working; any other exception is printed
                // and swallowed, leaving the UI state as it was last set.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initiateConnectIpsPayment() {
        // An absent token becomes an empty string and is still appended as the a parameter.
        val jwt = localStorage.getDataSync("token") ?: ""
        // WEB_URL is joined directly to the path, so it must end with a slash; idBuy "42" gives a
        // query of packageId=42&a=<token>.
        connectIpsUrl =
            "${NetworkConstant.WEB_URL}api/payment/connectips/initiate?packageId=$idBuy&a=$jwt"

        _commonUiState.update { it.copy(isLoading = false, isSuccess = false) }

        // Ask the screen to open the ConnectIPS page
        viewModelScope.launch {
            // _navigateToConnectIps has no replay, so if the screen is not collecting at that
            // moment the URL is lost.
            _navigateToConnectIps.emit(connectIpsUrl)
        }
    }

    /**
     * The steps run in order: cancel any earlier validation, clear the last result, then set the
     * type before validation starts, so that its success branch opens ConnectIPS.
     */
    fun clickedConnectIpsPayment() {
        // Reset state before starting new payment
        validateJob?.cancel()
        connectIpsPaymentState.value = null
        paymentTypeMain = PaymentType.CONNECT_IPS
        validateJob = validatePackage()
    }

    /**
     * Handles the result reported by the ConnectIPS payment page and updates
     * the payment state shown by the screen.
     */
    fun onConnectIpsResult(result: ConnectIpsResult, errorMessage: String? = null) {
        // Every result first ends loading. FAILED shows errorMessage only when it is not blank.
        // SESSION_LOCKED sets only an error and leaves connectIpsPaymentState unchanged.
        _commonUiState.update { it.copy(isLoading = false, isSuccess = false) }
        when (result) {
            ConnectIpsResult.SUCCESS -> {
                connectIpsPaymentState.value =
                    ConnectIpsPaymentState(
                        isSuccess = true,
                        message = "Payment successful! Your course is now unlocked."
                    )
            }

            ConnectIpsResult.FAILED -> {
                connectIpsPaymentState.value =
                    ConnectIpsPaymentState(
                        isSuccess = false,
                        message = if (!errorMessage.isNullOrBlank()) errorMessage
                        else "Payment failed. Please try again."
                    )
            }

            ConnectIpsResult.CANCELLED -> {
                connectIpsPaymentState.value =
                    ConnectIpsPaymentState(
                        isSuccess = false,
                        message = "Payment cancelled"
                    )
            }

            ConnectIpsResult.SESSION_LOCKED -> {
                _commonUiState.update {
                    it.copy(
                        error = "Your ConnectIPS session expired or is already open. Please try again."
                    )
                }
            }
        }
    }

    fun resetConnectIpsPaymentState() {
        connectIpsPaymentState.value = null
    }

    /**
     * Unlike the ConnectIPS click, this does not clear connectIpsPaymentState.
     */
    fun clickedEsewaPayment() {
        paymentTypeMain = PaymentType.ESEWA
        validateJob?.cancel()
        validateJob = validatePackage()
    }

    fun initiateNewEsewaPaymentSystem() {
        val randomInt = {
            kotlin.random.Random.nextInt(26) + 65 // For uppercase letters (A-Z)
        }
        // nextInt(26) gives 0–25 and adding 65 gives 65–90, the codes of A–Z. So 123456789
        // nanoseconds with draws 7 and 1 gives "123456789HB".
        clientId = "${Clock.System.now().nanosecondsOfSecond}${randomInt().toChar()}${randomInt().toChar()}"
        val data = EeswaInitiateRequestModel(
            packageId = idBuy,
            amount = Util.convertStringToLongForKhalti(price),
            clientId = clientId
        )
        launchSafe {
            try {
                // An error sets isPurchased to true. A success with non-null data asks the screen
                // to navigate up, while null data leaves the screen where it is.
                repository.initiateKhaltiPayment(data).collect { response ->
                    ensureActive()
                    when (response) {
                        is ResponseStatus.Error<EsewaInitiateResponseWrapper> -> {
                            _commonUiState.update { it.copy(isLoading = false, isSuccess = false) }
                            isPurchased.value = true
                        }

                        is ResponseStatus.Loading<EsewaInitiateResponseWrapper> -> {
                            _commonUiState.update { it.copy(isLoading = true) }
                        }

                        is ResponseStatus.Success<EsewaInitiateResponseWrapper> -> {
                            _commonUiState.update { it.copy(isLoading = false, isSuccess = true) }

                            val result = response.data
                            if (result != null) {
                                // This emit suspends the collect until current subscribers take
                                // the event.
                                _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUp)
                            }
                        }
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * refId is sent as paymentRef and date as esewaTransRef, together with the stored clientId.
     * This runs on viewModelScope directly, so it is not tracked in activeJobs.
     */
    fun verificationEsewaPaymentSystem(refId: String, amount: String, date: String) {
        val data = EsewaPaymentVerificationRequestModel(
            paymentRef = refId,
            packageId = idBuy,
            amount = amount,
            esewaTransRef = date,
            clientId = clientId
        )
        viewModelScope.launch {
            repository.paymentVerificationEsewa(data).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(isLoading = false, error = response.errorMessage)
                        }
                    }

                    is ResponseStatus.Loading -> {
                        _commonUiState.update { it.copy(isLoading = true) }
                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isLoading = false, isSuccess = true) }
                        isPaymentVerified.value = true
                    }
                }
            }
        }
    }

    /**
     * The same state handling as verificationEsewaPaymentSystem, but refId is sent as pidx and
     * date as transactionId.
     */
    fun directPurchase(refId: String, amount: String, date: String) {
        val data = DirectPurchaseRequestModel(
            pidx = refId,
            packageId = idBuy,
            amount = amount,
            transactionId = date,
            clientId = clientId
        )
        viewModelScope.launch {
            repository.directPurchase(data).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(isLoading = false, error = response.errorMessage)
                        }
                    }

                    is ResponseStatus.Loading -> {
                        _commonUiState.update { it.copy(isLoading = true) }
                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isLoading = false, isSuccess = true) }
                        isPaymentVerified.value = true
                    }
                }
            }
        }
    }

    //ui state
    private val _commonUiState = MutableStateFlow(CommonUiState())
    /**
     * The one state object shared by validation, initiation, verification and the error helpers.
     * Each writer uses update, so it changes only the fields it copies.
     */
    val commonUiState = _commonUiState.asStateFlow()

    /**
     * Nullable so that resetEvent can emit null, which a collector can treat as "no event".
     */
    private val _commonNavigationEvent = MutableSharedFlow<CommonNavigationEvent?>()
    val responseEvent = _commonNavigationEvent.asSharedFlow()

    private val _navigateToConnectIps = MutableSharedFlow<String>()
    val navigateToConnectIps: SharedFlow<String> = _navigateToConnectIps.asSharedFlow()

    fun clearError() {
        _commonUiState.update { it.copy(error = null) }
    }

    fun showError(error: String) {
        _commonUiState.update { it.copy(error = error) }
    }

    /**
     * With no replay, only collectors active at that moment see the null.
     */
    fun resetEvent() {
        viewModelScope.launch {
            _commonNavigationEvent.emit(null)
        }
    }

    /**
     * Cancels only the jobs started through launchSafe; the jobs launched directly on
     * viewModelScope are ended when that scope is cancelled.
     */
    override fun onCleared() {
        activeJobs.forEach { it.cancel() }
        activeJobs.clear()
    }
}
