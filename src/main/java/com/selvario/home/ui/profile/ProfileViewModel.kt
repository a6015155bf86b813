/*
 * Loads the profile once at creation into a read-only flow that starts at null. logout is
 * delegated to the auth repository and does not clear the profile held here.
 */
package com.selvario.home.ui.profile

import com.selvario.auth.repository.AuthRepository
import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.account.LoadingViewModel
import com.selvario.models.auth.ProfileResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ProfileViewModel(repository: HomeRepository, private val authRepository: AuthRepository) : LoadingViewModel() {
    private val _profile = MutableStateFlow<ProfileResponse?>(null)
    val profile = _profile.asStateFlow()

    init { load(repository.profile()) { _profile.value = it } }

    /** Forgets the session token. */
    fun logout() = authRepository.logout()
}
