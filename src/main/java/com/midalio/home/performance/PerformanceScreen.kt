/*
 * Lists each test attempt's title, score out of full marks and attempt time inside
 * AccountListScreen, which also gets the view model and the back action.
 */
package com.midalio.home.performance

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.account.AccountListScreen
import com.selvario.components.text.titletext.SSubTitleText
import com.selvario.constant.DateTimeUtils
import com.selvario.home.ui.performance.PerformanceViewModel
import org.koin.compose.viewmodel.koinViewModel

/** The user's score in each test taken. */
@Composable
fun PerformanceScreen(onBack: () -> Unit, viewModel: PerformanceViewModel = koinViewModel()) {
    val performance by viewModel.performance.collectAsStateWithLifecycle()
    AccountListScreen("Performance", viewModel, onBack) {
        items(performance) {
            // attemptedAt is reformatted by DateTimeUtils.changeDate with the pattern shown; a
            // score of 42 out of 50 reads "42 / 50 · " followed by the date.
            SSubTitleText(it.title, "${it.score} / ${it.fullMarks} · ${DateTimeUtils.changeDate(it.attemptedAt, "yyyy-MM-dd, HH:mm")}")
        }
    }
}
