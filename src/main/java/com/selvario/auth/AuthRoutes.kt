/*
 * Navigation destinations of the sign-in flow, serialized with kotlinx.serialization. The view
 * models read OTPVerify, Register and ChangePassword back with toRoute, and read LoginOnly's
 * phoneNumber by key, so these field names must stay as they are.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
object AuthGraph

@Serializable
object Login

@Serializable
data class LoginOnly(val phoneNumber: String = "")

@Serializable
object ForgotPasswordRoute

@Serializable
data class OTPVerify(val phoneNumber: String, val fullName: String = "", val isFromForgot: Boolean = false)

@Serializable
data class Register(val phoneNumber: String, val token: String, val fullName: String)

@Serializable
data class ChangePassword(val dialCode: String, val phone: String, val token: String)
