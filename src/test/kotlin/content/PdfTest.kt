/*
 * Checks the PDF screen and PdfState. Pages render after a download, and a file that cannot be
 * parsed shows PdfState's own error text. Rendering returns null for pages outside 0 until
 * totalPages, and low- and high-quality bitmaps are cached.
 */
package content

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.SavedStateHandle
import com.midalio.home.pdf.PDFScreen
import com.selvario.common.handler.pdfrender.PdfState
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.home.ui.content.PdfViewModel
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import testsupport.TestBackend
import java.io.ByteArrayOutputStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertSame

@OptIn(ExperimentalTestApi::class)
class PdfTest {
    /**
     * Both route values point at the same id, whose URL is under the test server's files path.
     */
    private fun route(id: String) = SavedStateHandle(mapOf("pdfName" to id, "pdfUrl" to "${TestBackend.server.url}files/$id.pdf"))

    @Test
    fun showsTheDownloadedPages() = screenTest { repository ->
        setContent { PDFScreen({}, PdfViewModel(route("n-gk-notes"), repository)) }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithContentDescription("Page 1").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aBrokenFileShowsTheError() = screenTest { repository ->
        val bytes = runBlocking { repository.download("${TestBackend.server.url}files/n-broken.pdf").last() }
        val error = runBlocking { PdfState().apply { load((bytes as ResponseStatus.Success).data!!) }.error }
        setContent { PDFScreen({}, PdfViewModel(route("n-broken"), repository)) }
        awaitText(assertNotNull(error))
        onNodeWithText(error).assertExists()
    }

    @Test
    fun pagesOutOfRangeAreNullAndHighQualityIsCachedByPageAndDpi() = runBlocking {
        // Builds a blank two-page PDF in memory with PDFBox.
        val bytes = ByteArrayOutputStream().also { out -> PDDocument().use { repeat(2) { _ -> it.addPage(PDPage()) }; it.save(out) } }
        val pdf = PdfState()
        // Before load there are no pages, so even page 0 is null.
        assertNull(pdf.renderPageLowQuality(0))
        pdf.load(bytes.toByteArray())
        assertEquals(2, pdf.totalPages)
        assertNull(pdf.renderPageLowQuality(-1))
        assertNull(pdf.renderPageLowQuality(2))
        assertNull(pdf.renderPageHighQuality(2, PdfState.HIGH_DPI))
        // Page indexes start at 0, so page 1 is the second and last page; its low-quality bitmap
        // is the very one held in the cache.
        assertSame(pdf.renderPageLowQuality(1), pdf.cache.getLow(1))
        val high = assertNotNull(pdf.renderPageHighQuality(1, 150f))
        // The entry for page 1 at 150 dpi sits under key 10150, and 150.7 dpi reuses it, so a
        // fractional dpi does not make a new entry.
        assertSame(high, pdf.cache.getHigh(10150))
        assertSame(high, pdf.renderPageHighQuality(1, 150.7f))
        pdf.close()
    }
}
