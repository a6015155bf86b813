/*
 * Stand-in for the eSewa payment SDK (not available for desktop here). It never takes money:
 * every transaction ends unpaid with a message. Only test code may replace [EsewaStandIn.pay].
 */
package com.selvario.home.ui.payment.esewa

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/** What the SDK reports: success, the token (the failure text when unpaid), amount and reference id. */
data class EsewaResult(val isSuccess: Boolean, val token: String, val amount: String?, val refId: String?)

object EsewaStandIn {
    var pay: (amount: String, productId: String) -> EsewaResult = { _, _ ->
        EsewaResult(false, "eSewa is not available on this device. The payment was not made.", null, null)
    }
}

/**
 * Runs one eSewa transaction and reports it through [onResult] (isSuccess, token, amount, refId).
 */
@Composable
fun TransactionEsewa(
    clientId: String,
    secretKey: String,
    isRelease: Boolean,
    amount: String,
    productName: String,
    feature: String,
    productId: String,
    reference: String,
    onResult: (Boolean, String, String?, String?) -> Unit,
) {
    LaunchedEffect(productId) {
        val result = EsewaStandIn.pay(amount, productId)
        onResult(result.isSuccess, result.token, result.amount, result.refId)
    }
}
