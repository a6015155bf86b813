/*
 * Pairs a ConnectIPS payment's success flag with an accompanying message.
 */
package com.selvario.home.ui.payment.viewmodel

data class ConnectIpsPaymentState(
    val isSuccess: Boolean,
    val message: String
)
