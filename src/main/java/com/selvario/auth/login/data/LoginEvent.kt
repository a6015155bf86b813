package com.selvario.auth.login.data

/**
 * Events of the login and sign-up screens; each Update carries one field's raw text.
 */
sealed class LoginEvent {
    data class UpdateFullName(val fullName: String) : LoginEvent()
    data class UpdatePhoneNumber(val phoneNumber: String) : LoginEvent()
    data class UpdatePassword(val password: String) : LoginEvent()
    data object HitRegister : LoginEvent()
    data object HitLogin : LoginEvent()
}
