/*
 * Drives the sign-up, login, password and teacher-application view models directly with events and
 * checks the error each submit leaves, which pins the order of the required-field checks. A view
 * model keeps its field values between rounds, so a field set in one round stays set in later
 * ones. Every round clears the error first, so each assertion sees only that round's message.
 */
package auth

import androidx.lifecycle.SavedStateHandle
import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.auth.register.viewmodel.RegisterViewModel
import com.selvario.auth.teacher.data.TeacherEvent
import com.selvario.auth.teacher.viewmodel.TeacherViewModel
import kotlin.test.Test
import kotlin.test.assertEquals

class AuthRulesTest : AuthTest() {
    @Test
    fun signUpAndLoginCheckFieldsInOrder() {
        val vm = NumberCheckViewModel(SavedStateHandle(), repo)
        fun hit(vararg events: LoginEvent) = vm.run { clearError(); events.forEach(::onEvent); commonUiState.value.error }
        assertEquals("Please enter full name", hit(LoginEvent.HitRegister))
        assertEquals("Please enter phone number", hit(LoginEvent.UpdateFullName("Asha"), LoginEvent.HitRegister))
        // The name from the previous round is still set, yet login asks for the phone number
        // first.
        assertEquals("Please enter phone number", hit(LoginEvent.HitLogin))
        assertEquals("Please enter password", hit(LoginEvent.UpdatePhoneNumber("9811111111"), LoginEvent.HitLogin))
    }

    @Test
    fun registerRefusesEmptyOrMismatchedPasswords() {
        val vm = RegisterViewModel(repo, route("phoneNumber" to "9811111111", "token" to "t", "fullName" to "Asha"))
        vm.submit()
        assertEquals("Please enter a password", vm.commonUiState.value.error)
        // The earlier error is not cleared here, so the second submit must replace it with the
        // mismatch message.
        vm.updatePassword("secret12"); vm.updateConfirmPassword("secret13"); vm.submit()
        assertEquals("Passwords do not match", vm.commonUiState.value.error)
    }

    @Test
    fun teacherFormChecksInOrderAndNoClearsWorkingFields() {
        val vm = TeacherViewModel(repo)
        // A null event only submits, which checks the untouched form.
        fun check(event: TeacherEvent?) = vm.run { clearError(); event?.let(::onEvent); onEvent(TeacherEvent.HitTeacherRegister); commonUiState.value.error }
        assertEquals("Please enter full name", check(null))
        assertEquals("Please enter phone number", check(TeacherEvent.UpdateFullName("Asha")))
        assertEquals("Please select working status", check(TeacherEvent.UpdatePhoneNumber("9811111111")))
        assertEquals("Institution name and teaching experience are required", check(TeacherEvent.UpdateWorkingStatus("Yes")))
        vm.onEvent(TeacherEvent.UpdateInstitutionName("Valley School"))
        // An institution name alone is not enough: the message moves on only once experience is
        // also given.
        assertEquals("Please provide interested subject", check(TeacherEvent.UpdateExperience("5 years")))
        vm.onEvent(TeacherEvent.UpdateWorkingStatus("No"))
        // Answering No must empty both working fields, not only hide them.
        assertEquals("" to "", vm.institutionName to vm.experience)
    }
}
