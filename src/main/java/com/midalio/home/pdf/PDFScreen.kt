/*
 * Fetches the PDF bytes through LoadScreen and PdfViewModel, loads them into one PdfState and
 * lists the pages lazily. The PdfState is created once per screen, closed when the screen leaves
 * composition and shared by every PdfPage. Each PdfPage renders only its own index.
 */
package com.midalio.home.pdf

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.foundation.lazy.items
import com.midalio.home.categories.ItemList
import com.midalio.home.categories.LoadScreen
import com.selvario.common.handler.pdfrender.PdfState
import com.selvario.components.text.STextView
import com.selvario.home.ui.content.PdfViewModel
import org.koin.compose.viewmodel.koinViewModel

/** Downloads the PDF and shows its pages, each at low quality first, then at high quality. */
@Composable
fun PDFScreen(onBackClick: () -> Unit, viewModel: PdfViewModel = koinViewModel()) {
    val pdf = remember { PdfState() }
    // pdf is remembered and never replaced, so this effect is set up once and closes pdf when the
    // screen leaves composition.
    DisposableEffect(pdf) { onDispose { pdf.close() } }
    // New bytes restart the load effect; the list length is read from pdf.totalPages when the list
    // composes.
    LoadScreen(viewModel, viewModel.title, onBackClick) { bytes ->
        LaunchedEffect(bytes) { pdf.load(bytes) }
        // A load error is shown as text above the page list.
        pdf.error?.let { STextView(it) }
        ItemList { items(pdf.totalPages) { PdfPage(pdf, it) } }
    }
}

/** Composed only while visible, so a page's high-quality render is made when it is seen. */
@Composable
private fun PdfPage(pdf: PdfState, index: Int) {
    // page starts as null each time a PdfPage enters composition, so a page scrolled back into
    // view is rendered again.
    var page by remember { mutableStateOf<ImageBitmap?>(null) }
    LaunchedEffect(index) {
        // The low-quality image is shown first; if the high-quality render returns null, the
        // low-quality image stays.
        page = pdf.renderPageLowQuality(index)
        page = pdf.renderPageHighQuality(index, PdfState.HIGH_DPI) ?: page
    }
    // The image keeps the page's own proportions, e.g. 1240 by 1754 px gives a ratio of about
    // 0.707; until then a 0.7 box holds the place, 500 dp high at 350 dp wide.
    page?.let { Image(it, "Page ${index + 1}", Modifier.fillMaxWidth().aspectRatio(it.width.toFloat() / it.height)) }
        ?: Box(Modifier.fillMaxWidth().aspectRatio(0.7f))
}
