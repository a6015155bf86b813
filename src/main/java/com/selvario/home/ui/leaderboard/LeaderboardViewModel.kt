/*
 * Loads the leaderboard once when created. The list starts empty, and a null result from the
 * repository also leaves it empty.
 */
package com.selvario.home.ui.leaderboard

import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.account.LoadingViewModel
import com.selvario.models.home.LeaderboardItem
import kotlinx.coroutines.flow.MutableStateFlow

class LeaderboardViewModel(repository: HomeRepository) : LoadingViewModel() {
    val leaderboard = MutableStateFlow<List<LeaderboardItem>>(emptyList())

    init { load(repository.leaderboard()) { leaderboard.value = it.orEmpty() } }
}
