/*
 * Loads the policy of the route's type once at creation. It keeps the policy in Compose state,
 * with its title held in a separate state.
 */
package com.selvario.home.ui.policies

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import com.selvario.home.Policies
import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.account.LoadingViewModel
import com.selvario.models.notice.TermsResponse

/** The policy of the Policies route's type; the title bar shows the server's title. */
class PoliciesViewModel(handle: SavedStateHandle, repository: HomeRepository) : LoadingViewModel() {
    val title: MutableState<String> = mutableStateOf("")
    val termsResponse: MutableState<TermsResponse?> = mutableStateOf(null)

    init {
        load(repository.policy(handle.toRoute<Policies>().type)) {
            termsResponse.value = it
            // A null response or null title leaves an empty string, since the title state holds a
            // non-null String.
            title.value = it?.title.orEmpty()
        }
    }
}
