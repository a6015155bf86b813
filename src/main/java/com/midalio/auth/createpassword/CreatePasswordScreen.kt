/*
 * Password-reset screen: the shared two-field form submits through CreatePasswordViewModel, and
 * finishing calls onNavigateToHome.
 */
package com.midalio.auth.createpassword

import androidx.compose.runtime.Composable
import com.midalio.auth.components.PasswordPairForm
import com.selvario.auth.createpassword.viewmodel.CreatePasswordViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model comes from Koin unless a caller passes one.
 */
@Composable
fun CreatePasswordScreen(
    onBackPress: () -> Unit,
    onNavigateToHome: () -> Unit,
    viewModel: CreatePasswordViewModel = koinViewModel(),
) = PasswordPairForm("Create New Password", "Change Password", viewModel, onBackPress, onNavigateToHome)
