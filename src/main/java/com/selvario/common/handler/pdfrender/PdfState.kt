/*
 * Loads a PDF from bytes with PDFBox and renders its pages to Compose bitmaps, exposing loading,
 * error and page count as Compose state. Call load first; until it succeeds, totalPages is zero
 * and both render methods return null. Renders run on the IO dispatcher and check the cache before
 * taking renderLock. Every render and close share that lock, so a document is not closed
 * mid-render. Low-quality renders are cached by page index, and high-quality ones by a key built
 * from index and DPI.
 */
package com.selvario.common.handler.pdfrender

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.ImageType
import org.apache.pdfbox.rendering.PDFRenderer

class PdfState {
    var document: PDDocument? = null
        private set
    var renderer: PDFRenderer? = null
        private set
    var totalPages by mutableIntStateOf(0)
        private set
    var isLoading by mutableStateOf(true)
        private set
    var error by mutableStateOf<String?>(null)
        private set

    internal val cache = PageCache(10)

    // Serializes access to the PDF renderer, which is not thread-safe
    private val renderLock = Any()

    /**
     * Closes any previous document first, so cached pages of two files never mix; on failure the
     * message goes to error and no document remains open.
     */
    suspend fun load(bytes: ByteArray) = withContext(Dispatchers.IO) {
        try {
            isLoading = true
            error = null
            close()

            document = PDDocument.load(bytes)
            renderer = PDFRenderer(document)
            totalPages = document?.numberOfPages ?: 0
            isLoading = false
        } catch (e: Exception) {
            error = e.message
            isLoading = false
        }
    }

    suspend fun renderPageLowQuality(index: Int): ImageBitmap? {
        // Any index is rejected while totalPages is zero, before the cache is consulted.
        if (index < 0 || index >= totalPages) return null

        cache.getLow(index)?.let { return it }

        return withContext(Dispatchers.IO) {
            try {
                val imageBitmap = synchronized(renderLock) {
                    // Read under the lock, so after a concurrent close this is null and the render
                    // is skipped.
                    val renderer = renderer ?: return@withContext null
                    val bufferedImage =
                        renderer.renderImageWithDPI(index, LOW_DPI, ImageType.RGB) ?: return@withContext null
                    bufferedImage.toComposeImageBitmap().also { cache.putLow(index, it) }
                }
                imageBitmap
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun renderPageHighQuality(index: Int, dpi: Float): ImageBitmap? {
        if (index < 0 || index >= totalPages) return null

        // Page 3 at 150 DPI gives key 30150; the fraction of dpi is dropped, so 150.4 and 150.9
        // share a key.
        val key = index * 10000 + dpi.toInt()
        cache.getHigh(key)?.let { return it }

        return withContext(Dispatchers.IO) {
            try {
                val imageBitmap = synchronized(renderLock) {
                    val renderer = renderer ?: return@withContext null
                    val bufferedImage =
                        renderer.renderImageWithDPI(index, dpi, ImageType.RGB) ?: return@withContext null
                    bufferedImage.toComposeImageBitmap().also { cache.putHigh(key, it) }
                }
                imageBitmap
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    // Taken under the render lock, so a page still rendering from this document is cached before
    // the clear and not after it.
    fun close() = synchronized(renderLock) {
        cache.clear()
        try {
            document?.close()
        } catch (_: Exception) { }

        document = null
        renderer = null
    }

    companion object {
        const val LOW_DPI = 72f
        const val HIGH_DPI = 150f
    }
}
