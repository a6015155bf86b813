/*
 * Loads the transactions once when created. The list starts empty, and a null result from the
 * repository also gives an empty list.
 */
package com.selvario.home.ui.transaction

import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.account.LoadingViewModel
import com.selvario.models.home.TransactionItem
import kotlinx.coroutines.flow.MutableStateFlow

class TransactionListViewModel(repository: HomeRepository) : LoadingViewModel() {
    val transactions = MutableStateFlow<List<TransactionItem>>(emptyList())

    init { load(repository.transactions()) { transactions.value = it.orEmpty() } }
}
