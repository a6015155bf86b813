package com.selvario.models.auth

import kotlinx.serialization.Serializable

/** purpose is "register" (sign-up or log in by OTP) or "forgot" (password reset). */
@Serializable
data class OtpRequest(val dialCode: String = "+977", val phone: String, val fullName: String = "", val purpose: String)

@Serializable
data class OtpVerifyRequest(val phone: String, val otp: String, val purpose: String)

/**
 * For "register": a known number gets isRegistered and a session token, a new one a
 * registration token. For "forgot": a reset token.
 */
@Serializable
data class OtpVerifyResponse(val isRegistered: Boolean, val token: String)

@Serializable
data class LoginRequest(val phone: String, val password: String)

@Serializable
data class RegisterRequest(val phone: String, val fullName: String, val password: String, val token: String)

@Serializable
data class ResetPasswordRequest(val dialCode: String, val phone: String, val token: String, val password: String)

@Serializable
data class TokenResponse(val token: String)

@Serializable
data class ProfileResponse(val fullName: String, val dialCode: String, val phone: String)

@Serializable
data class DesktopLoginRequest(val code: String)
