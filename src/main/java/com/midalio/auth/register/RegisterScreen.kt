/*
 * Registration's last step: the two-field password form submits through RegisterViewModel, and
 * finishing goes home.
 */
package com.midalio.auth.register

import androidx.compose.runtime.Composable
import com.midalio.auth.components.PasswordPairForm
import com.selvario.auth.register.viewmodel.RegisterViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * Only the title and button text differ from CreatePasswordScreen.
 */
@Composable
fun RegisterScreen(
    onNavigateToHome: () -> Unit,
    onPopBack: () -> Unit,
    viewModel: RegisterViewModel = koinViewModel(),
) = PasswordPairForm("Set Your Password", "Register", viewModel, onPopBack, onNavigateToHome)
