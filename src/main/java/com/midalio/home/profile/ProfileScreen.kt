/*
 * Shows the profile's name and phone above a flat menu in which each entry is a full-width
 * clickable row followed by a divider. The four policy rows pass their position to onItemSelected,
 * and the other rows call their own callbacks. The loading flag feeds the title bar, and errors
 * are toasted and then cleared.
 */
package com.midalio.home.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.components.text.titletext.SSubTitleText
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.profile.ProfileViewModel
import org.koin.compose.viewmodel.koinViewModel

/** The server's policy pages, in the order of their types (the index opens Policies(index)). */
private val policyItems = listOf("Terms and Conditions", "Privacy Policy", "Refund Policy", "About Us")

@Composable
fun ProfileScreen(
    onLogoutClick: () -> Unit,
    onItemSelected: (Int) -> Unit,
    onDesktopLoginClick: () -> Unit,
    onTransactionListClick: () -> Unit,
    onLeaderboardClick: () -> Unit,
    onBackClick: (() -> Unit)? = null,
    viewModel: ProfileViewModel = koinViewModel(),
) {
    val ui by viewModel.commonUiState.collectAsStateWithLifecycle()
    val profile by viewModel.profile.collectAsStateWithLifecycle()
    ui.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    // Policy rows get indices 0 to 3 in list order, e.g. Refund Policy calls onItemSelected(2), so
    // reordering policyItems changes what each index opens; Logout calls viewModel.logout() before
    // onLogoutClick.
    val items = policyItems.mapIndexed { i, title -> title to { onItemSelected(i) } } + listOf(
        "Desktop Login" to onDesktopLoginClick,
        "Transactions" to onTransactionListClick,
        "Leaderboard" to onLeaderboardClick,
        "Logout" to { viewModel.logout(); onLogoutClick() },
    )
    // onBackClick defaults to null and is passed to STitleBar as it is.
    STitleBar(title = "Profile", isLoading = ui.isLoading, onBack = onBackClick) {
        // Until the profile flow emits a value, no header is shown and only the menu appears; the
        // second line is the dial code and phone joined by a space.
        profile?.let { SSubTitleText(it.fullName, "${it.dialCode} ${it.phone}") }
        items.forEach { (title, onClick) ->
            STextView(title, Modifier.fillMaxWidth().sClickable(onClick).padding(vertical = 12.dp))
            HorizontalDivider()
        }
    }
}
