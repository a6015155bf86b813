/*
 * Drives the auth view models through the backend: a new account by OTP then password, OTP for a
 * known number, login errors, and password reset. Each step's outcome is either a navigation event
 * or the server's message. The stored token is checked after the steps that should, or should not,
 * log in.
 */
package auth

import androidx.lifecycle.SavedStateHandle
import com.selvario.auth.createpassword.viewmodel.CreatePasswordViewModel
import com.selvario.auth.forgetpassword.viewmodel.ForgotPasswordViewModel
import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.auth.otp.viewmodel.OTPViewModel
import com.selvario.auth.register.viewmodel.RegisterViewModel
import com.selvario.common.handler.event.CommonNavigationEvent.NavigateUp
import com.selvario.common.handler.event.CommonNavigationEvent.NavigateUpDirect
import testsupport.TestBackend
import testsupport.TestBackend.DEMO_PASSWORD
import testsupport.TestBackend.DEMO_PHONE
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class AuthFlowTest : AuthTest() {
    /**
     * NavigateUp is the success outcome, after which the backend holds an OTP for the number.
     */
    private fun signUp(phone: String, name: String) = NumberCheckViewModel(SavedStateHandle(), repo).outcome {
        onEvent(LoginEvent.UpdateFullName(name)); onEvent(LoginEvent.UpdatePhoneNumber(phone)); onEvent(LoginEvent.HitRegister)
    }

    private fun login(phone: String, password: String) = NumberCheckViewModel(SavedStateHandle(), repo).outcome {
        onEvent(LoginEvent.UpdatePhoneNumber(phone)); onEvent(LoginEvent.UpdatePassword(password)); onEvent(LoginEvent.HitLogin)
    }

    /**
     * Route arguments for the OTP screen; forgot marks the password-reset path.
     */
    private fun otp(phone: String, name: String = "", forgot: Boolean = false) =
        OTPViewModel(repo, route("phoneNumber" to phone, "fullName" to name, "isFromForgot" to forgot))

    @Test
    fun createAccountWithOtpAndPassword() {
        assertEquals(NavigateUp, signUp("9811111111", "Asha Rai"))
        val otp = otp("9811111111", "Asha Rai")
        // A wrong code gives "Invalid OTP" and leaves the same view model able to try again.
        assertEquals("Invalid OTP", otp.outcome { updateOtp("000000x"); verify() })
        // lastOtp reads the code the backend issued for this number.
        assertEquals(NavigateUp, otp.outcome { updateOtp(TestBackend.server.lastOtp("9811111111")!!); verify() })
        // Verifying a new number must not log in; the token arrives only with the password step.
        assertNull(store.getDataSync("token"))
        // Registration carries the token from OTP verification, not a login token.
        val register = RegisterViewModel(repo, route("phoneNumber" to "9811111111", "token" to otp.token, "fullName" to "Asha Rai"))
        assertEquals(NavigateUpDirect, register.outcome { updatePassword("secret12"); updateConfirmPassword("secret12"); submit() })
        assertNotNull(store.getDataSync("token"))
        assertEquals(NavigateUpDirect, login("9811111111", "secret12"))
    }

    @Test
    fun otpForAnExistingNumberLogsIn() {
        assertEquals(NavigateUp, signUp(DEMO_PHONE, "Demo"))
        // For an existing account, verification logs in directly and answers NavigateUpDirect.
        assertEquals(NavigateUpDirect, otp(DEMO_PHONE, "Demo").outcome { updateOtp(TestBackend.server.lastOtp(DEMO_PHONE)!!); verify() })
        assertNotNull(store.getDataSync("token"))
    }

    @Test
    fun loginShowsServerErrorsThenStoresToken() {
        assertEquals("No account found for this number", login("9899999999", DEMO_PASSWORD))
        assertEquals("Incorrect password", login(DEMO_PHONE, "wrong"))
        assertNull(store.getDataSync("token"))
        assertEquals(NavigateUpDirect, login(DEMO_PHONE, DEMO_PASSWORD))
        assertNotNull(store.getDataSync("token"))
    }

    @Test
    fun forgottenPasswordIsReplacedAfterOtp() {
        val forgot = ForgotPasswordViewModel(repo)
        assertEquals("No account found for this number", forgot.outcome { updatePhoneNumber("9899999999"); requestOtp() })
        assertEquals(NavigateUp, forgot.outcome { updatePhoneNumber(DEMO_PHONE); requestOtp() })
        val otp = otp(DEMO_PHONE, forgot = true)
        assertEquals(NavigateUp, otp.outcome { updateOtp(TestBackend.server.lastOtp(DEMO_PHONE)!!); verify() })
        // Reset uses the OTP view model's token plus dial code and phone.
        val create = CreatePasswordViewModel(repo, route("dialCode" to "+977", "phone" to DEMO_PHONE, "token" to otp.token))
        assertEquals(NavigateUpDirect, create.outcome { updatePassword("newpass9"); updateConfirmPassword("newpass9"); submit() })
        // Setting a new password does not log in; the old password must then fail and the new one
        // succeed.
        assertNull(store.getDataSync("token"))
        assertEquals("Incorrect password", login(DEMO_PHONE, DEMO_PASSWORD))
        assertEquals(NavigateUpDirect, login(DEMO_PHONE, "newpass9"))
    }
}
