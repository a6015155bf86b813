/*
 * Lists the packages a course is sold in as rows of name, price line and image, and sends each tap
 * outward through callbacks, so the screen keeps no state of its own. LoadScreen is given the view
 * model, a title, the back action and the store refresh flag, and its content lambda receives the
 * package list that fills the rows.
 */
package com.midalio.home.courselist

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.items
import com.midalio.home.categories.ItemList
import com.midalio.home.categories.ItemRow
import com.midalio.home.categories.LoadScreen
import com.selvario.common.triggerer.Trigger
import com.selvario.components.button.STextButton
import com.selvario.components.text.STextView
import com.selvario.home.ui.content.PackageListViewModel
import org.koin.compose.viewmodel.koinViewModel

/** The packages a course is sold in: a tap shows the description, Buy opens the payment choice. */
@Composable
fun PackageListScreen(
    onSelectPayment: (idBuy: String, product: String, tempPrice: String, validity: String, period: String, description: String, shouldReturnToActivityResult: Boolean) -> Unit,
    onDescription: (packageId: String) -> Unit,
    onBack: () -> Unit,
    viewModel: PackageListViewModel = koinViewModel(),
) {
    // Passing Trigger.shouldRefreshStore ties this list to the same store refresh flag that
    // DescriptionScreen reads and resets after a purchase.
    LoadScreen(viewModel, "Packages", onBack, Trigger.shouldRefreshStore) { packages ->
        ItemList { items(packages) {
            // The subtitle joins price, validity and period, e.g. price "499", validity "6" and
            // period "Months" read "Rs. 499 for 6 Months".
            ItemRow(it.name, "Rs. ${it.price} for ${it.validity} ${it.period}", it.image, { onDescription(it.id) }) {
                // A purchased package gets a plain label instead of a button, so it cannot be
                // bought again from this list; Buy passes true as the last flag.
                if (it.isPurchased) STextView("Purchased")
                else STextButton("Buy") { onSelectPayment(it.id, it.name, it.price, it.validity, it.period, it.description, true) }
            }
        } }
    }
}
