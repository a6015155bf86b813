/*
 * Defines two fixed composable lambdas for lazy list items, each emitting only a Spacer. As object
 * properties they are created once and shared.
 */
package com.midalio.home.transaction

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Spacer items placed at the top and bottom of the transaction list
internal object ComposableSingletonsTransactionListScreen {
    /**
     * Gives a 24 dp gap before the first row.
     */
    val topSpacer: @Composable (LazyItemScope.() -> Unit) =
        {
            Spacer(modifier = Modifier.padding(top = 24.dp))
        }
    /**
     * The 24 dp is added on top of the navigation bar inset, keeping the last row clear of it.
     */
    val bottomSpacer: @Composable (LazyItemScope.() -> Unit) =
        {
            Spacer(modifier = Modifier
                .navigationBarsPadding()
                .padding(bottom = 24.dp))
        }
}
