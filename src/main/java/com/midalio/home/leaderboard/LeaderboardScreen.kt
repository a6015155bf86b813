/*
 * Shows the leaderboard as rows of rank, name and score inside AccountListScreen, which also gets
 * the view model and the back action.
 */
package com.midalio.home.leaderboard

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.account.AccountListScreen
import com.selvario.components.text.titletext.SSubTitleText
import com.selvario.home.ui.leaderboard.LeaderboardViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun LeaderboardScreen(onBackClick: () -> Unit, viewModel: LeaderboardViewModel = koinViewModel()) {
    val leaderboard by viewModel.leaderboard.collectAsStateWithLifecycle()
    AccountListScreen("Leaderboard", viewModel, onBackClick) {
        // Each row's title is the rank, a dot and the full name; rank 3 with score 80 gives a
        // title starting "3. " and the subtitle "Score: 80".
        items(leaderboard) { SSubTitleText("${it.rank}. ${it.fullName}", "Score: ${it.score}") }
    }
}
