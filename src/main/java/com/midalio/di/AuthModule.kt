/*
 * Koin view-model definitions for the five auth view models, each built through its constructor.
 */
package com.midalio.di

import com.selvario.auth.createpassword.viewmodel.CreatePasswordViewModel
import com.selvario.auth.forgetpassword.viewmodel.ForgotPasswordViewModel
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.auth.otp.viewmodel.OTPViewModel
import com.selvario.auth.register.viewmodel.RegisterViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * A view model missing here makes koinViewModel fail at runtime for its screen.
 */
val authModule = module {
    viewModelOf(::NumberCheckViewModel)
    viewModelOf(::OTPViewModel)
    viewModelOf(::RegisterViewModel)
    viewModelOf(::ForgotPasswordViewModel)
    viewModelOf(::CreatePasswordViewModel)
}
