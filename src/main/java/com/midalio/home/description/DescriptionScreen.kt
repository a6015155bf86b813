/*
 * Shows one package from the view model's packageDetail flow and reloads it when the payment
 * screen reports a purchase or the store refresh flag is set. The common UI state feeds the title
 * bar's spinner and the error toast. Buy hands the package's fields to onPaymentClick with true as
 * the last flag, and Read more passes the full description to onFullDescriptionClick.
 */
package com.midalio.home.description

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.common.triggerer.Trigger
import com.selvario.components.button.SButton
import com.selvario.components.button.STextButton
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.description.viewmodel.DescriptionViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * A package with its price, validity and a short description. [isPurchased] is what the payment
 * screen handed back: true (or the store trigger) reloads the package, which then shows as bought.
 */
@Composable
fun DescriptionScreen(
    isPurchased: Boolean?,
    onPaymentClick: (
        idBuy: String, product: String, tempPrice: String, validity: String, period: String, description: String,
        shouldReturnToActivityResult: Boolean,
    ) -> Unit,
    onFullDescriptionClick: (description: String) -> Unit,
    onBackClick: () -> Unit,
    viewModel: DescriptionViewModel = koinViewModel(),
) {
    val ui by viewModel.commonUiState.collectAsStateWithLifecycle()
    val item by viewModel.packageDetail.collectAsStateWithLifecycle()
    // reload is recomputed on every recomposition and keys the effect below, so the effect
    // restarts only when the value changes, e.g. from false to true when isPurchased arrives as
    // true.
    val reload = isPurchased == true || Trigger.shouldRefreshStore.value
    LaunchedEffect(reload) {
        if (reload) {
            // The flag is reset before load so that it cannot start another reload; while
            // isPurchased stays true, reload stays true and the effect is not restarted.
            Trigger.shouldRefreshStore.value = false
            viewModel.load()
        }
    }
    // Each error is toasted and then passed to clearError in the same composition pass, not in an
    // effect.
    ui.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    STitleBar(title = "Package", isLoading = ui.isLoading, onBack = onBackClick) {
        // Until packageDetail emits a package, only the title bar and its loading state are shown.
        item?.let { p ->
            STextView(p.name, style = MaterialTheme.typography.headlineSmall)
            LazyRow {
                // The chips have empty click handlers and only display values, e.g. "Rs. 499" and
                // "6 Months".
                item { SuggestionChip(onClick = {}, label = { Text("Rs. ${p.price}") }) }
                item(content = ComposableSingletonsDescriptionScreenKt.horizontalGap)
                item { SuggestionChip(onClick = {}, label = { Text("${p.validity} ${p.period}") }) }
            }
            // The description is capped at 120 dp high here; the uncut text reaches the next
            // screen through Read more.
            SRichText(p.description, Modifier.heightIn(max = 120.dp))
            STextButton("Read more") { onFullDescriptionClick(p.description) }
            if (p.isPurchased) STextView("Purchased", color = MaterialTheme.colorScheme.primary)
            else SButton("Buy") { onPaymentClick(p.id, p.name, p.price, p.validity, p.period, p.description, true) }
        }
    }
}
