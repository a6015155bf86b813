/*
 * Building blocks for the content screens. ItemRow draws one card, ItemList spaces rows in a lazy
 * column, and LoadScreen ties a LoadViewModel's state to a title bar. ContentList runs a
 * ContentViewModel's entries through LoadScreen and splits clicks: locked entries lead to a
 * package description, and free ones go to the caller, which often passes them to openLeaf.
 */
package com.midalio.home.categories

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.button.STextButton
import com.selvario.components.card.SCard
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.content.ContentViewModel
import com.selvario.home.ui.content.LoadViewModel
import com.selvario.models.home.ContentItem
import com.selvario.models.home.ContentResponse

/** A card row: optional image, title and subtitle, and trailing actions. */
@Composable
fun ItemRow(
    title: String,
    subtitle: String? = null,
    image: String? = null,
    onClick: () -> Unit,
    trailing: @Composable RowScope.() -> Unit = {},
) {
    SCard(onClick = onClick) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            image?.let { SImageViewAsync(it, Modifier.size(48.dp)) }
            // The text column takes the leftover width, so trailing actions stay at the card's
            // right edge.
            Column(Modifier.weight(1f)) {
                STextView(title)
                subtitle?.let { STextView(it, style = MaterialTheme.typography.bodySmall) }
            }
            trailing()
        }
    }
}

/**
 * A title bar over the view model's data: a loading bar while it loads, a toast on an error, a
 * reload each time [trigger] turns true.
 */
@Composable
fun <T> LoadScreen(
    viewModel: LoadViewModel<T>,
    title: String,
    onBack: (() -> Unit)?,
    trigger: MutableState<Boolean>? = null,
    content: @Composable ColumnScope.(T) -> Unit,
) {
    val ui by viewModel.commonUiState.collectAsStateWithLifecycle()
    val data by viewModel.data.collectAsStateWithLifecycle()
    // Keyed on the view model, so reloadOn starts once per view model and is cancelled when the
    // screen leaves composition; with no trigger nothing is launched.
    trigger?.let { LaunchedEffect(viewModel) { viewModel.reloadOn(it) } }
    // Clearing right after showing makes each error toast once.
    ui.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    // Until the first data arrives, only the bar and its loading state show; scrolling is off and
    // content such as ItemList scrolls itself.
    STitleBar(title, isLoading = ui.isLoading, scrollable = false, onBack = onBack) { data?.let { content(it) } }
}

@Composable
fun ItemList(content: LazyListScope.() -> Unit) = LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), content = content)

/**
 * The entries of the route's content. A locked entry shows a lock and offers only its package's
 * description ([onDescription]; nothing when null); a free one goes to [onOpen].
 */
@Composable
fun ContentList(
    viewModel: ContentViewModel,
    onBack: () -> Unit,
    onDescription: ((String) -> Unit)?,
    trigger: MutableState<Boolean>? = null,
    show: (ContentItem) -> Boolean = { true },
    header: @Composable ColumnScope.(ContentResponse) -> Unit = {},
    onOpen: (ContentResponse, ContentItem) -> Unit,
) {
    // The title is read here because LoadScreen needs it before data exists; it is empty until
    // then.
    val title = viewModel.data.collectAsStateWithLifecycle().value?.title.orEmpty()
    LoadScreen(viewModel, title, onBack, trigger) { data ->
        header(data)
        // Entries are filtered by show and keyed by id; two entries with the same id make the lazy
        // list throw.
        ItemList { items(data.items.filter(show), key = { it.id }) { item ->
            val describe = (item.packageId ?: data.packageId)?.let { id -> onDescription?.let { { it(id) } } }
            // A locked entry with no description action does nothing when tapped; a free one goes
            // to onOpen with the whole response.
            val onClick = if (item.isLocked) describe ?: {} else { { onOpen(data, item) } }
            // The kind is the subtitle with its first letter capitalised, so "video" shows as
            // "Video".
            ItemRow(item.title, item.kind.replaceFirstChar { it.uppercase() }, item.image, onClick) {
                if (item.isLocked) {
                    Icon(Icons.Default.Lock, contentDescription = "Locked")
                    // Buy appears only when a description action exists.
                    describe?.let { STextButton("Buy", onClick = it) }
                }
            }
        } }
    }
}

/** Opens a free leaf entry: notes as a PDF, a test's instructions, a video (with its parent's id). */
fun ContentItem.openLeaf(parentId: String, onPdf: (String, String) -> Unit, onTest: (String) -> Unit, onVideo: (String, String) -> Unit) {
    // Kinds other than notes, test and video do nothing; a null URL goes out as an empty string.
    when (kind) {
        "notes" -> onPdf(title, url.orEmpty())
        "test" -> onTest(id)
        "video" -> onVideo(parentId, url.orEmpty())
    }
}
