/*
 * Wraps each sign-in server call as a JSON POST inside apiCall and returns a Flow of
 * ResponseStatus, which the view models collect with collectCall. The repository keeps no state of
 * its own. The session token lives in the local store under the key "token"; saveToken writes it,
 * and logout calls clear on that same store.
 */
package com.selvario.auth.repository

import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.MessageResponse
import com.selvario.models.auth.LoginRequest
import com.selvario.models.auth.OtpRequest
import com.selvario.models.auth.OtpVerifyRequest
import com.selvario.models.auth.OtpVerifyResponse
import com.selvario.models.auth.RegisterRequest
import com.selvario.models.auth.ResetPasswordRequest
import com.selvario.models.auth.TokenResponse
import com.selvario.models.auth.signup.TeacherFormRequest
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.network.client.apiCall
import com.selvario.network.client.postJson
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow

class AuthRepository(
    private val client: HttpClient,
    private val localStore: SLocalStoreRepository,
) {
    /**
     * One endpoint serves both sign-up and password reset; the request's purpose field tells them
     * apart.
     */
    fun requestOtp(request: OtpRequest): Flow<ResponseStatus<MessageResponse>> =
        apiCall { client.postJson("auth/otp", request) }

    /**
     * The response carries isRegistered, which OTPViewModel uses to choose between logging the
     * user in and continuing to the register step.
     */
    fun verifyOtp(request: OtpVerifyRequest): Flow<ResponseStatus<OtpVerifyResponse>> =
        apiCall { client.postJson("auth/otp/verify", request) }

    fun register(request: RegisterRequest): Flow<ResponseStatus<TokenResponse>> =
        apiCall { client.postJson("auth/register", request) }

    fun login(request: LoginRequest): Flow<ResponseStatus<TokenResponse>> =
        apiCall { client.postJson("auth/login", request) }

    fun resetPassword(request: ResetPasswordRequest): Flow<ResponseStatus<MessageResponse>> =
        apiCall { client.postJson("auth/password/reset", request) }

    /**
     * Posts to the teacher/apply path; none of the sign-in view models shown call it.
     */
    fun teacherFormFill(request: TeacherFormRequest): Flow<ResponseStatus<MessageResponse>> =
        apiCall { client.postJson("teacher/apply", request) }

    /** Stores the session token that every later request carries. */
    fun saveToken(token: String) = localStore.saveData("token", token)

    fun logout() = localStore.clear()
}
