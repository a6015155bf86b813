/*
 * Renders the view model's transactions, collected as lifecycle-aware state, inside
 * AccountListScreen, with one subtitle row per payment between a top and a bottom spacer.
 */
package com.midalio.home.transaction

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.account.AccountListScreen
import com.selvario.components.text.titletext.SSubTitleText
import com.selvario.constant.DateTimeUtils
import com.selvario.home.ui.transaction.TransactionListViewModel
import org.koin.compose.viewmodel.koinViewModel

/** The user's payments, newest first. */
@Composable
fun TransactionListScreen(onBack: () -> Unit, viewModel: TransactionListViewModel = koinViewModel()) {
    val transactions by viewModel.transactions.collectAsStateWithLifecycle()
    AccountListScreen("Transactions", viewModel, onBack) {
        item(content = ComposableSingletonsTransactionListScreen.topSpacer)
        // Rows are keyed by transaction id, so the lazy list keeps each row's state across
        // updates; two transactions sharing an id make the list throw.
        items(transactions, key = { it.id }) {
            // The second line joins amount, method, status and createdAt reformatted to the
            // pattern yyyy-MM-dd, HH:mm. For example, an amount of 500 starts the line with "Rs.
            // 500 · ".
            SSubTitleText(
                it.packageName,
                "Rs. ${it.amount} · ${it.method} · ${it.status} · ${DateTimeUtils.changeDate(it.createdAt, "yyyy-MM-dd, HH:mm")}"
            )
        }
        item(content = ComposableSingletonsTransactionListScreen.bottomSpacer)
    }
}
