/*
 * Calls for buying a package. Each method wraps one request in apiCall, so a collector sees
 * Loading, then Success with the decoded body or Error with the server's message. The flow is
 * cold: nothing is sent until it is collected, and each new collection sends the request again.
 * Paths are relative, so the client must carry a base URL.
 */
package com.selvario.home.repository

import com.selvario.models.MessageResponse
import com.selvario.models.description.ValidateResponseWrapper
import com.selvario.models.store.DirectPurchaseRequestModel
import com.selvario.models.store.EeswaInitiateRequestModel
import com.selvario.models.store.EsewaInitiateResponseWrapper
import com.selvario.models.store.EsewaPaymentVerificationRequestModel
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.network.client.apiCall
import com.selvario.network.client.postJson
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import kotlinx.coroutines.flow.Flow

class StoreRepository(private val client: HttpClient) {
    fun validatePackage(packageId: String): Flow<ResponseStatus<ValidateResponseWrapper>> =
        apiCall { client.get("store/validate/$packageId") }

    /**
     * postJson sets the JSON content type, so the client's ContentNegotiation serializes the
     * request as the body.
     */
    fun initiateKhaltiPayment(request: EeswaInitiateRequestModel): Flow<ResponseStatus<EsewaInitiateResponseWrapper>> =
        apiCall { client.postJson("store/esewa/initiate", request) }

    fun paymentVerificationEsewa(request: EsewaPaymentVerificationRequestModel): Flow<ResponseStatus<MessageResponse>> =
        apiCall { client.postJson("store/esewa/verify", request) }

    fun directPurchase(request: DirectPurchaseRequestModel): Flow<ResponseStatus<MessageResponse>> =
        apiCall { client.postJson("store/direct-purchase", request) }
}
