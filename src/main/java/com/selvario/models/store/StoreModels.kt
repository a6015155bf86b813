/*
 * Serializable bodies for store payment calls: starting an eSewa payment, verifying it, and a
 * direct purchase. Initiate models carry amount as Long, the other two as String; the response
 * wrapper's data is null when absent.
 */
package com.selvario.models.store

import kotlinx.serialization.Serializable

/** amount in paisa. */
@Serializable
data class EeswaInitiateRequestModel(val packageId: String, val amount: Long, val clientId: String)

@Serializable
data class EsewaInitiateData(val clientId: String, val packageId: String, val amount: Long)

@Serializable
data class EsewaInitiateResponseWrapper(val data: EsewaInitiateData? = null)

@Serializable
data class EsewaPaymentVerificationRequestModel(
    val paymentRef: String,
    val packageId: String,
    val amount: String,
    val esewaTransRef: String,
    val clientId: String,
)

@Serializable
data class DirectPurchaseRequestModel(
    val pidx: String,
    val packageId: String,
    val amount: String,
    val transactionId: String,
    val clientId: String,
)
