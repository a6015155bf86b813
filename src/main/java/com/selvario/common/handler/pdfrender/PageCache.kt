package com.selvario.common.handler.pdfrender

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Least-recently-used store of rendered pages, low and high quality kept apart, each holding at
 * most [capacity] bitmaps.
 */
class PageCache(private val capacity: Int) {
    private val low = lru()
    private val high = lru()

    private fun lru() = object : LinkedHashMap<Int, ImageBitmap>(capacity, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, ImageBitmap>?) = size > capacity
    }

    @Synchronized fun getLow(index: Int): ImageBitmap? = low[index]
    @Synchronized fun putLow(index: Int, bitmap: ImageBitmap) { low[index] = bitmap }
    @Synchronized fun getHigh(key: Int): ImageBitmap? = high[key]
    @Synchronized fun putHigh(key: Int, bitmap: ImageBitmap) { high[key] = bitmap }
    @Synchronized fun clear() {
        low.clear()
        high.clear()
    }
}
