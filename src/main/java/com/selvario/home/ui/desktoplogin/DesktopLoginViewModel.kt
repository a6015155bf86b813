package com.selvario.home.ui.desktoplogin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.account.LoadingViewModel
import com.selvario.models.auth.DesktopLoginRequest

/** Approves the sign-in code a desktop shows, so that desktop is signed in as this user. */
class DesktopLoginViewModel(private val repository: HomeRepository) : LoadingViewModel() {
    var code by mutableStateOf("")
    /** The server's answer to the last approval that went through. */
    var message by mutableStateOf<String?>(null)
        private set

    fun approve() {
        message = null
        load(repository.approveDesktopLogin(DesktopLoginRequest(code.trim()))) { message = it?.message }
    }
}
